package app.dispatch;

import yads.cd1;

/**
 * i9.c_2 callback that passes an exception to the cd1 helper chosen by mode.
 */
public final class ExceptionMapper implements i9.c_2 {

    public final int mode;
    public final i9.e_2 delegate;

    public ExceptionMapper(i9.e_2 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object arg) {
        // A non-Exception argument throws ClassCastException before any helper runs. A null passes
        // the cast. Modes other than 0 and 1 use c.
        switch (mode) {
            case 0:
                return cd1.a(delegate, (Exception) arg);
            case 1:
                return cd1.b(delegate, (Exception) arg);
            default:
                return cd1.c(delegate, (Exception) arg);
        }
    }
}
