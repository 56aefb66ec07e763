/*
 * Lets one small class stand in for many stateless callbacks across several interfaces, with
 * instances told apart only by the mode set at construction. Bundle parsing, the view method, the
 * no-argument a() and the List check ignore mode. b(), get() and a(Object) switch on mode and
 * return the chosen static helper's result unchanged.
 */
package app.dispatch;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import yads.er5;
import yads.j90;
import yads.ks1;
import yads.l0_2;
import yads.l74;
import yads.l82;
import yads.lc4;
import yads.lf1;
import yads.ll1;
import yads.lm1;
import yads.m31;
import yads.m74;
import yads.mc;
import yads.md1;
import yads.mx;
import yads.n62;
import yads.nb3;
import yads.nx;
import yads.s62;

/**
 * Implements several callback interfaces with static helpers; the mode picks the helper.
 */
public final class MultiTypeAdapter implements er5, s62, j90, mx, t8.a_2, t0.w_2, nb3 {

    public final int mode;

    public MultiTypeAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public nx a(Bundle arg) {
        return lc4.b(arg);
    }

    @Override
    public n62[] b() {
        // Mode 6 gets l0_2's array; every other mode gets m74's.
        switch (mode) {
            case 6:
                return l0_2.a();
            default:
                return m74.a();
        }
    }

    @Override
    public Object get() {
        // Only mode 10 takes lf1.b.
        switch (mode) {
            case 10:
                return lf1.b();
            default:
                return lf1.a();
        }
    }

    /**
     * Both arguments go to mc.a unchanged, and its result is returned as is.
     */
    @Override
    public t0.q1_2 p(View arg, t0.q1_2 arg1) {
        return mc.a(arg, arg1);
    }

    @Override
    public void a() {
        l82.a();
    }

    @Override
    public boolean a(Object arg) {
        // Modes 6, 8 to 11, 19, 20, 28 and above, and negative values have no case and fall to
        // md1.g with a Long cast. The argument type must match the mode: mode 13 and mode 14 both
        // call lm1.a, but 13 unboxes a Long and 14 a Double, so a mismatch throws
        // ClassCastException.
        switch (mode) {
            case 0:
                return ks1.e(((Long) arg).longValue());
            case 1:
                return ks1.f((Long) arg);
            case 2:
                return ks1.a(((Long) arg).longValue());
            case 3:
                return ks1.b(((Long) arg).longValue());
            case 4:
                return ks1.c(((Long) arg).longValue());
            case 5:
                return ks1.d(((Long) arg).longValue());
            case 7:
                return l74.a((Long) arg);
            case 12:
                return ll1.a((Double) arg);
            case 13:
                return lm1.a(((Long) arg).longValue());
            case 14:
                return lm1.a(((Double) arg).doubleValue());
            case 15:
                return lm1.b(((Double) arg).doubleValue());
            case 16:
                return lm1.c((Double) arg);
            case 17:
                return lm1.b(((Long) arg).longValue());
            case 18:
                return m31.a((Long) arg);
            case 21:
                return md1.a(((Double) arg).doubleValue());
            case 22:
                return md1.a(((Long) arg).longValue());
            case 23:
                return md1.b(((Long) arg).longValue());
            case 24:
                return md1.c(((Long) arg).longValue());
            case 25:
                return md1.d(((Long) arg).longValue());
            case 26:
                return md1.e(((Long) arg).longValue());
            case 27:
                return md1.f(((Long) arg).longValue());
            default:
                return md1.g(((Long) arg).longValue());
        }
    }

    @Override
    public boolean a(List arg) {
        // Ignores mode, so every instance shares this List check.
        return md1.a(arg);
    }
}
