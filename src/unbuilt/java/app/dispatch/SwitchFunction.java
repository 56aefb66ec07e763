/*
 * Puts thirty one-argument conversions behind one function type and keeps only the kind that picks
 * which static method receives the input. Some cases cast the input first, to g50, String, ja.h_2,
 * bk3 or Map.Entry, and throw ClassCastException on a wrong type. The rest pass the input through
 * untyped. Cases 8 to 12 and 19 to 28 run consecutive methods of ks1 and md1 in letter order, for
 * example kind 21 calls md1.c.
 */
package app.dispatch;

import java.util.Map;

import yads.bk3;
import yads.g50;
import yads.k22;
import yads.k50;
import yads.k81;
import yads.k91;
import yads.ke4;
import yads.kj3;
import yads.kq1;
import yads.kr1;
import yads.ks1;
import yads.ky0;
import yads.lm0;
import yads.lm1;
import yads.lx0;
import yads.m01;
import yads.ma2;
import yads.md1;
import yads.mk1;

public final class SwitchFunction implements i9.c_2 {

    /**
     * Any value above 28 or below 0 reaches mk1.a, so an unexpected kind runs that conversion
     * instead of failing.
     */
    public final int kind;

    /**
     * Captures no data, so instances with the same kind behave identically.
     */
    public SwitchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return k22.c(value);
            }
            case 1: {
                return k50.a((g50) value);
            }
            case 2: {
                // A String cast lets null through. Any other type throws ClassCastException.
                return k81.a((String) value);
            }
            case 3: {
                return k91.a(value);
            }
            case 4: {
                return ke4.a((ja.h_2) value);
            }
            case 5: {
                return kj3.a((bk3) value);
            }
            case 6: {
                return kq1.a((String) value);
            }
            case 7: {
                return kr1.a((String) value);
            }
            case 8: {
                return ks1.a(value);
            }
            case 9: {
                return ks1.b(value);
            }
            case 10: {
                return ks1.c(value);
            }
            case 11: {
                return ks1.d(value);
            }
            case 12: {
                return ks1.e(value);
            }
            case 13: {
                return ky0.a(value);
            }
            case 14: {
                // Only null can be passed on here; anything else is an invalid argument.
                if (value != null) {
                    throw new ClassCastException();
                }
                // The argument is always null at this point, so a literal is passed.
                return lm0.a(null);
            }
            case 15: {
                return lm1.a(value);
            }
            case 16: {
                return lx0.a(value);
            }
            case 17: {
                return m01.a((String) value);
            }
            case 18: {
                // Expects a Map.Entry, the element type of a Map's entrySet.
                return ma2.a((Map.Entry) value);
            }
            case 19: {
                return md1.a(value);
            }
            case 20: {
                return md1.b(value);
            }
            case 21: {
                return md1.c(value);
            }
            case 22: {
                return md1.d(value);
            }
            case 23: {
                return md1.e(value);
            }
            case 24: {
                return md1.f(value);
            }
            case 25: {
                return md1.g(value);
            }
            case 26: {
                return md1.h(value);
            }
            case 27: {
                return md1.i(value);
            }
            case 28: {
                return md1.j(value);
            }
            default: {
                return mk1.a(value);
            }
        }
    }
}
