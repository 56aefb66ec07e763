/*
 * Holds ConnectionHandle.g's key, first value, index and label across suspensions; on resume
 * invokeSuspend saves the value, sets label's sign bit and re-enters g with two nulls and this
 * frame.
 */
package database;

import java.io.Serializable;

public final class TransactionContinuation extends a9.c_2 {
    public Serializable key;
    public Object first;
    public Object result;
    public int index;
    public final ConnectionHandle owner;
    public int label;

    public TransactionContinuation(ConnectionHandle owner, a9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.g(null, null, this);
    }
}
