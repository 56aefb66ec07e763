package app.dispatch;

import yads.cf;
import yads.ef;
import yads.ob3;
import yads.rn0;
import yads.xi3;

/**
 * ob3 callback that passes the stored values and the event to the rn0 helper chosen by mode.
 */
public final class EventHandler implements ob3 {

    public final int mode;
    public final cf delegate;
    public final xi3 extra;

    public EventHandler(cf delegate, xi3 extra, int mode) {
        this.mode = mode;
        this.delegate = delegate;
        this.extra = extra;
    }

    @Override
    public void invoke(Object arg) {
        // Only mode 0 calls rn0.a; every other mode calls rn0.b. The event must be an ef or the
        // cast throws.
        switch (mode) {
            case 0:
                rn0.a(delegate, extra, (ef) arg);
                return;
            default:
                rn0.b(delegate, extra, (ef) arg);
                return;
        }
    }
}
