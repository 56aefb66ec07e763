/*
 * Groups stateless checks behind shared interfaces so that one class serves many call sites, with
 * instances told apart only by the mode fixed at construction. The Bundle, n62-array and
 * instanceof members ignore mode. The Object, String and List checks switch on it. Each of those
 * checks casts the argument as its case needs, calls a static helper and returns that helper's
 * boolean.
 */
package app.dispatch;

import android.graphics.drawable.AnimatedImageDrawable;
import android.os.Bundle;

import java.util.List;

import yads.b31;
import yads.b91;
import yads.bc2;
import yads.bs1;
import yads.ch1;
import yads.cn1;
import yads.cu1;
import yads.cw0;
import yads.d81;
import yads.db5;
import yads.di1;
import yads.dm2;
import yads.em2;
import yads.er5;
import yads.mx;
import yads.n62;
import yads.nb3;
import yads.nx;
import yads.s62;
import yads.tk1;

/**
 * Implements several callback and validation interfaces with static helpers; the mode picks the helper.
 */
public final class DrawableTypeChecker implements er5, s62, nb3, d81, mx, tk1, em2 {

    /**
     * Set once by the constructor, and read only by the three a(...) predicates.
     */
    public final int mode;

    public DrawableTypeChecker(int mode) {
        this.mode = mode;
    }

    @Override
    public nx a(Bundle arg) {
        return db5.b(arg);
    }

    @Override
    public n62[] b() {
        return bc2.a();
    }

    @Override
    public boolean a(Object arg) {
        // Unlisted modes, such as 2, 3 or 30, fall to di1.d with a Double cast. An argument of the
        // wrong boxed type throws ClassCastException, and a null argument that reaches doubleValue
        // or longValue throws NullPointerException.
        switch (mode) {
            case 0:
                return b31.a((Long) arg);
            case 1:
                return b91.a((Long) arg);
            case 4:
                return bs1.a(((Double) arg).doubleValue());
            case 5:
                return bs1.a(((Long) arg).longValue());
            case 6:
                return bs1.b(((Long) arg).longValue());
            case 7:
                return bs1.c(((Long) arg).longValue());
            case 8:
                return bs1.d(((Long) arg).longValue());
            case 9:
                return bs1.e(((Long) arg).longValue());
            case 10:
                return bs1.f(((Long) arg).longValue());
            case 11:
                return bs1.g(((Long) arg).longValue());
            case 13:
                return ch1.a((Double) arg);
            case 14:
                return cn1.a(((Double) arg).doubleValue());
            case 15:
                return cn1.a(((Long) arg).longValue());
            case 16:
                return cn1.b(((Long) arg).longValue());
            case 19:
                return cw0.a(((Long) arg).longValue());
            case 20:
                return cw0.b(((Long) arg).longValue());
            case 23:
                return di1.a(((Double) arg).doubleValue());
            case 24:
                return di1.b((Double) arg);
            case 25:
                return di1.c((Double) arg);
            default:
                return di1.d((Double) arg);
        }
    }

    @Override
    public boolean a(String arg) {
        // Only mode 28 reaches dm2.b; every other mode, including those used by the numeric
        // checks, goes to dm2.a.
        switch (mode) {
            case 28:
                return dm2.b(arg);
            default:
                return dm2.a(arg);
        }
    }

    @Override
    public boolean a(List arg) {
        switch (mode) {
            case 12:
                return bs1.a(arg);
            case 17:
                return cn1.a(arg);
            default:
                // Every mode other than 12 and 17 lands here.
                return cu1.a(arg);
        }
    }

    /**
     * Static, so it needs no instance and ignores mode; a null argument yields false because
     * instanceof is false for null.
     */
    public static boolean isAnimatedImageDrawable(Object arg) {
        return arg instanceof AnimatedImageDrawable;
    }
}
