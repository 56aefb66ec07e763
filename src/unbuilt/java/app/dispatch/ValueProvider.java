/*
 * Defers a read from the stored nw2 until invoke runs, and returns whatever the nw2 static helper
 * chosen by mode yields. Twenty-three helpers are reachable: modes 0 to 21 each name one, and any
 * other value, such as 22 or -1, reaches nw2.l.
 */
package app.dispatch;

import yads.nw2;

/**
 * i9.a_2 callback that returns the result of the nw2 helper chosen by mode.
 */
public final class ValueProvider implements i9.a_2 {

    public final int mode;
    /**
     * Not null-checked here; each helper receives it as is.
     */
    public final nw2 delegate;

    public ValueProvider(nw2 delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public Object invoke() {
        // The mapping does not follow helper-name order, for example mode 0 calls w and mode 6
        // calls a, so check this table before reusing a mode.
        switch (mode) {
            case 0:
                return nw2.w(delegate);
            case 1:
                return nw2.m(delegate);
            case 2:
                return nw2.o(delegate);
            case 3:
                return nw2.q(delegate);
            case 4:
                return nw2.r(delegate);
            case 5:
                return nw2.p(delegate);
            case 6:
                return nw2.a(delegate);
            case 7:
                return nw2.n(delegate);
            case 8:
                return nw2.t(delegate);
            case 9:
                return nw2.b(delegate);
            case 10:
                return nw2.f(delegate);
            case 11:
                return nw2.c(delegate);
            case 12:
                return nw2.g(delegate);
            case 13:
                return nw2.s(delegate);
            case 14:
                return nw2.u(delegate);
            case 15:
                return nw2.d(delegate);
            case 16:
                return nw2.e(delegate);
            case 17:
                return nw2.v(delegate);
            case 18:
                return nw2.h(delegate);
            case 19:
                return nw2.i(delegate);
            case 20:
                return nw2.j(delegate);
            case 21:
                return nw2.k(delegate);
            default:
                return nw2.l(delegate);
        }
    }
}
