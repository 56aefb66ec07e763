/*
 * Continuation that records the result it resumes with and re-enters the owner's awaitResult,
 * passing itself.
 */
package coroutines;

import a9.c_2;

public final class SuspendContinuation extends c_2 {

    public final ContextBase owner;
    public Object result;

    public int label;

    public SuspendContinuation(ContextBase owner, c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps the lower bits, so label 2 becomes
        // Integer.MIN_VALUE | 2.
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitResult(this);
    }
}
