package health;

import t9.y1_2;

import u.r;
import u.z0_2;

/**
 * Frame re-entering xa.a_2.J; four saved arguments plus frame clock, job, flow and sink outlive each
 * suspension.
 */
public final class PermissionContinuation extends a9.c_2 {
    public Object firstArg;
    public Object secondArg;
    public Object thirdArg;
    public Object fourthArg;
    public InteractiveFrameClock frameClock;
    public y1_2 job;
    public z0_2 flow;
    public r sink;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks a resumption of this frame rather than a new call.
        this.label |= Integer.MIN_VALUE;
        return xa.a_2.J(null, null, null, null, null, this);
    }

    public PermissionContinuation(y8.c_2 completion) {
        super(completion);
    }
}
