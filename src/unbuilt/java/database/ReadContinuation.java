/*
 * Keeps ConnectionHandle.e's handle, transaction frame, request and label between suspensions;
 * invokeSuspend records the resumed value, sets label's sign bit and re-enters e with a null first
 * argument.
 */
package database;

import r3.w_2;

public final class ReadContinuation extends a9.c_2 {
    public ConnectionHandle repository;
    public TransactionFrame mediator;
    public Object result;
    public w_2 request;
    public final ConnectionHandle owner;
    public int label;

    public ReadContinuation(ConnectionHandle owner, a9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.e(null, this);
    }
}
