/*
 * Adapts one stored ab1 to a one-argument callback that forwards to an xa1.a overload and returns
 * its result.
 */
package app.dispatch;

import android.graphics.drawable.Drawable;

import yads.ab1;
import yads.bc1;
import yads.it2;
import yads.xa1;

/**
 * i9.c_2 callback that passes its argument to the xa1 overload chosen by mode.
 */
public final class DrawableMapper implements i9.c_2 {

    public final int mode;
    public final ab1 delegate;

    public DrawableMapper(ab1 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object arg) {
        // Mode 0 expects bc1, mode 1 a Drawable, and any other value it2, so an argument of
        // another type throws ClassCastException.
        switch (mode) {
            case 0:
                return xa1.a(delegate, (bc1) arg);
            case 1:
                return xa1.a(delegate, (Drawable) arg);
            default:
                return xa1.a(delegate, (it2) arg);
        }
    }
}
