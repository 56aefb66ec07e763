/*
 * Carries ConnectionHandle.d's handle, SQL text, transaction frame, block and label across
 * suspensions; invokeSuspend saves the resumed value, sets label's sign bit and re-calls d with
 * null arguments and this frame.
 */
package database;

public final class QueryContinuation extends a9.c_2 {
    public ConnectionHandle repository;
    public String sql;
    public TransactionFrame mediator;
    public Object result;
    public i9.c_2 block;
    public final ConnectionHandle owner;
    public int label;

    public QueryContinuation(ConnectionHandle owner, a9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.d(null, null, this);
    }
}
