/*
 * Single-argument callback whose kind picks the action on target: kind 0 resets an
 * InteractiveFrameClock under its lock, kind 1 calls resumeWith(w_2.a) on a t9.k_2, any other kind
 * calls cancel(false). The argument is cast to Throwable but otherwise unused.
 */
package health;

import u8.w_2;

public final class ResultCallback implements i9.c_2 {
    public final Object target;
    public final int kind;

    public ResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p0) {
        // The cast runs before the switch, so a non-Throwable argument throws ClassCastException
        // whatever the kind.
        Throwable cause = (Throwable) p0;
        switch (this.kind) {
            case 0: {
                InteractiveFrameClock clock = (InteractiveFrameClock) this.target;
                synchronized (clock.lock) {
                    // Back to 5, the state a new clock starts in. waiter is cleared under the
                    // same lock that resumeWaiter reads it under.
                    clock.state = 5;
                    clock.waiter = null;
                }
                return w_2.a;
            }
            case 1: {
                t9.k_2 continuation = (t9.k_2) this.target;
                w_2 unit = w_2.a;
                continuation.resumeWith(unit);
                return unit;
            }
            default: {
                ((com.google.common.util.concurrent.j) this.target).cancel(false);
                return w_2.a;
            }
        }
    }
}
