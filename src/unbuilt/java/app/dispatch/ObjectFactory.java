/*
 * Implements ten interfaces so that a single instance can serve as a Gson ObjectConstructor, as
 * lifecycle callbacks and as value checks. The mode chosen at construction picks the helper
 * wherever a method has more than one. construct() returns what a ConstructorConstructor static
 * factory makes, a(Object) and a(List) return booleans from static validators, and the remaining
 * methods ignore mode and forward to one helper each.
 */
package app.dispatch;

import android.os.Bundle;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.List;

import yads.al1;
import yads.er5;
import yads.g3_2;
import yads.hf4;
import yads.mx;
import yads.n62;
import yads.nb3;
import yads.nx;
import yads.ob3;
import yads.s62;
import yads.wa0;
import yads.xm5;
import yads.y91;
import yads.yj1;
import yads.yu0;
import yads.z05;
import yads.z32;
import yads.z71;
import yads.za1;
import yads.zi3;
import yads.zn1;
import yads.zr1;
import yads.zw2;

/**
 * Implements several callback, validation and object construction interfaces with static helpers; the mode picks the helper.
 */
public final class ObjectFactory implements s62, er5, nb3, yu0, wa0, ob3, mx, al1, g3_2, ObjectConstructor {

    /**
     * Read only by construct, a(Object) and a(List).
     */
    public final int mode;

    public ObjectFactory(int mode) {
        this.mode = mode;
    }

    @Override
    public nx a(Bundle arg) {
        return zi3.a(arg);
    }

    @Override
    public void b_4() {
        zw2.c();
    }

    @Override
    public Object construct() {
        // Modes 19 to 26 each name a factory. Any other value, including the modes used by the
        // checks, falls to ConstructorConstructor.t.
        switch (mode) {
            case 19:
                return ConstructorConstructor.p();
            case 20:
                return ConstructorConstructor.c();
            case 21:
                return ConstructorConstructor.j();
            case 22:
                return ConstructorConstructor.a();
            case 23:
                return ConstructorConstructor.h();
            case 24:
                return ConstructorConstructor.b();
            case 25:
                return ConstructorConstructor.l();
            case 26:
                return ConstructorConstructor.r();
            default:
                return ConstructorConstructor.t();
        }
    }

    @Override
    public void invoke(Object arg) {
        // Casts to hf4, so an event of another type throws ClassCastException.
        z32.a((hf4) arg);
    }

    @Override
    public void onInitializationCompleted() {
        z05.b();
    }

    @Override
    public boolean a(Object arg) {
        // Mode 1 is the only string check. Modes 7 to 9 pass a boxed Long unchanged, while 10 to
        // 12, 16 and the default unbox, so a null argument throws NullPointerException there.
        // Modes 10 and 11 both call za1.a, but 10 with a double and 11 with a long.
        switch (mode) {
            case 1:
                return y91.a((String) arg);
            case 7:
                return z71.a((Long) arg);
            case 8:
                return z71.b((Long) arg);
            case 9:
                return z71.c((Long) arg);
            case 10:
                return za1.a(((Double) arg).doubleValue());
            case 11:
                return za1.a(((Long) arg).longValue());
            case 12:
                return za1.b(((Long) arg).longValue());
            case 16:
                return zn1.a(((Long) arg).longValue());
            default:
                return zr1.a(((Long) arg).longValue());
        }
    }

    @Override
    public n62[] b() {
        return xm5.a();
    }

    @Override
    public boolean a(List arg) {
        // Only mode 3 uses yj1; every other mode uses za1's List check.
        switch (mode) {
            case 3:
                return yj1.a(arg);
            default:
                return za1.a(arg);
        }
    }
}
