/*
 * Implements fold, get, minusKey and plus through h0_2 helpers and forwards k to a u.f_2 clock. A
 * lock guards waiter and state, which ResultCallback kind 0 resets; resumeWaiter calls m(null) on
 * whatever waiter is stored at that moment.
 */
package health;

import app.dispatch.f9_2;
import app.dispatch.ra_2;

import t9.z_2;

import u.f0_2;
import u.x0_2;
import u.y0_2;

import x4.h0_2;

public final class InteractiveFrameClock implements f0_2 {
    public long timestamp;
    public t9.k_2 waiter;
    public final z_2 scope;
    public final ra_2 auxiliary;
    public final u.f_2 clock;
    public final Object lock;
    public int state;

    public InteractiveFrameClock(TimerScope scope) {
        ra_2 created = new ra_2(18);
        this.scope = scope;
        auxiliary = created;
        clock = new u.f_2(new f9_2(this, 25));
        lock = new Object();
        // state starts at 5, the same value ResultCallback kind 0 restores.
        state = 5;
    }

    public final void resumeWaiter() {
        synchronized (lock) {
            t9.k_2 waiter = this.waiter;
            // With no stored waiter the call does nothing.
            if (waiter != null) {
                waiter.m(null);
            }
        }
    }

    @Override
    public final Object fold(Object initial, i9.e_2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final y8.f_2 get(y8.g_2 key) {
        return h0_2.x(this, key);
    }

    @Override
    public final Object k(x0_2 block, y0_2 completion) {
        return clock.k(block, completion);
    }

    @Override
    public final y8.h_2 minusKey(y8.g_2 key) {
        return h0_2.X(this, key);
    }

    @Override
    public final y8.h_2 plus(y8.h_2 context) {
        return h0_2.a0(this, context);
    }
}
