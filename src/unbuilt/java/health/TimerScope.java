/*
 * Wraps a z_2 scope and forwards l() to it unchanged; the wrapper adds only the timeout field.
 */
package health;

import t9.z_2;

public final class TimerScope implements z_2 {
    public final z_2 delegate;
    /**
     * Copied from s9.a_2.e once, when constructed.
     */
    public final long timeout;

    @Override
    public final y8.h_2 l() {
        return delegate.l();
    }

    public TimerScope(z_2 scope) {
        delegate = scope;
        timeout = s9.a_2.e;
    }
}
