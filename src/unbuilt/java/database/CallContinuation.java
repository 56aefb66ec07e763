/*
 * Saves PendingCall.a's state across suspensions; invokeSuspend stores the resumed value, sets
 * label's sign bit and re-enters owner.a with this same frame.
 */
package database;

public final class CallContinuation extends a9.c_2 {
    public PendingCall stage;
    public Object result;
    public final PendingCall owner;
    public int label;

    public CallContinuation(PendingCall owner, a9.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.a(this);
    }
}
