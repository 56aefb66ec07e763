/*
 * Frame for h0_2.L's suspension: flow, cancellation flag, source, pending session and label
 * persist; invokeSuspend stores the value, sets label's sign bit and calls h0_2.L with itself.
 */
package health;

import java.util.concurrent.atomic.AtomicBoolean;

import v9.t_2;

import x4.h0_2;

public final class HealthSyncContinuation extends a9.c_2 {
    public t_2 flow;
    public AtomicBoolean cancelled;
    public a3.c_2 source;
    public v9.b_2 pendingSession;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return h0_2.L(this);
    }

    public HealthSyncContinuation(y8.c_2 completion) {
        super(completion);
    }
}
