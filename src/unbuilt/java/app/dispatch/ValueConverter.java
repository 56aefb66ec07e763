/*
 * Binds a wq1 to a one-argument callback that converts the argument through the qq1 helper picked
 * by mode.
 */
package app.dispatch;

import yads.qq1;
import yads.wq1;

/**
 * i9.c_2 callback that passes its argument to the qq1 helper chosen by mode.
 */
public final class ValueConverter implements i9.c_2 {

    public final int mode;
    public final wq1 delegate;

    public ValueConverter(wq1 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object arg) {
        // Modes 0 and 3 both unbox a Boolean but call b and a respectively, and mode 2 needs an
        // Integer; a null argument throws in every mode except 1.
        switch (mode) {
            case 0:
                return qq1.b(delegate, ((Boolean) arg).booleanValue());
            case 1:
                return qq1.a(delegate, arg);
            case 2:
                return qq1.a(delegate, ((Integer) arg).intValue());
            default:
                return qq1.a(delegate, ((Boolean) arg).booleanValue());
        }
    }
}
