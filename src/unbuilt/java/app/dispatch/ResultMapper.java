package app.dispatch;

import yads.kw2;
import yads.md2;
import yads.mo2;

/**
 * i9.c_2 callback that passes its argument to the kw2 overload chosen by mode.
 */
public final class ResultMapper implements i9.c_2 {

    public final int mode;
    public final kw2 delegate;

    public ResultMapper(kw2 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object arg) {
        // The three branches call the same name. The cast chooses the overload, so mode must agree
        // with the argument's runtime type.
        switch (mode) {
            case 0:
                return kw2.a(delegate, (mo2) arg);
            case 1:
                return kw2.a(delegate, (yads.r9_2) arg);
            default:
                return kw2.a(delegate, (md2) arg);
        }
    }
}
