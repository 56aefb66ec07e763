/*
 * Saves ConnectionHandle.f's handle, transaction frame, flag and label across suspensions;
 * invokeSuspend stores the resumed value, sets label's sign bit and calls f again with false and
 * this frame.
 */
package database;

public final class WriteContinuation extends a9.c_2 {
    public ConnectionHandle repository;
    public TransactionFrame mediator;
    public boolean flag;
    public Object result;
    public final ConnectionHandle owner;
    public int label;

    public WriteContinuation(ConnectionHandle owner, a9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.f(false, this);
    }
}
