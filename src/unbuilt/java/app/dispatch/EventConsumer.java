package app.dispatch;

import yads.cf;
import yads.ef;
import yads.ob3;
import yads.rn0;

/**
 * ob3 callback that passes the stored values and the event to an rn0 helper chosen by mode.
 */
public final class EventConsumer implements ob3 {

    public final int mode;
    public final cf delegate;
    public final int extra;

    public EventConsumer(cf delegate, int extra, int mode) {
        this.mode = mode;
        this.delegate = delegate;
        this.extra = extra;
    }

    @Override
    public void invoke(Object arg) {
        // Mode 0 picks a and mode 1 picks b. Every other value goes to c. The cast throws
        // ClassCastException before any helper runs if the event is not an ef.
        switch (mode) {
            case 0:
                rn0.a(delegate, extra, (ef) arg);
                return;
            case 1:
                rn0.b(delegate, extra, (ef) arg);
                return;
            default:
                rn0.c(delegate, extra, (ef) arg);
                return;
        }
    }
}
