package app.dispatch;

import yads.fm;
import yads.pd5;

/**
 * pd5 supplier that returns the result of the fm helper chosen by mode.
 */
public final class ValueSupplier implements pd5 {

    public final int mode;
    public final int extra;

    public ValueSupplier(int extra, int mode) {
        this.mode = mode;
        this.extra = extra;
    }

    @Override
    public Object get() {
        // Only mode 0 selects a. Every other value, not just 1, selects b with the same extra.
        switch (mode) {
            case 0:
                return fm.a(extra);
            default:
                return fm.b(extra);
        }
    }
}
