/*
 * Acts as a one-argument function that forwards six captured objects and the input to one of ten
 * static targets picked by kind. Each case casts the captured slots to the types its target takes,
 * so the objects stored must match the kind. Most cases pass the input through untyped. Case 1
 * casts it to wn1, case 6 unboxes it to a boolean, case 8 casts it to Uri and the default casts it
 * to np3. The general constructor takes the kind, and the typed constructor fixes kind 6.
 */
package app.dispatch;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import java.util.List;

import yads.ab1;
import yads.b85;
import yads.d51;
import yads.dc1;
import yads.dv0;
import yads.en1;
import yads.ii1;
import yads.jb1;
import yads.jj1;
import yads.jv0;
import yads.ki1;
import yads.lr1;
import yads.m21;
import yads.nn1;
import yads.no1;
import yads.np3;
import yads.o12;
import yads.p21;
import yads.pb1;
import yads.pp;
import yads.qi1;
import yads.qr1;
import yads.s52;
import yads.sd3;
import yads.sp;
import yads.to1;
import yads.tv0;
import yads.u45;
import yads.u51;
import yads.ua1;
import yads.ul3;
import yads.uv;
import yads.w52;
import yads.wg1;
import yads.wn1;
import yads.xa1;

public final class MultiArgFunction implements i9.c_2 {

    /**
     * Values 0 to 8 pick named cases. Anything else, including negative values, reaches the banner
     * mediation call in the default branch.
     */
    public final int kind;
    public final Object first;

    public final Object second;
    public final Object third;
    public final Object fourth;

    public final Object fifth;

    public final Object sixth;

    /**
     * Slots are stored in argument order, and their meaning depends entirely on the kind.
     */
    public MultiArgFunction(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return m21.a((m21) this.first, (View) this.second, (uv) this.third, (Drawable) this.fourth, (List) this.fifth, (List) this.sixth, value);
            }
            case 1: {
                return no1.a((to1) this.first, (s52) this.second, (s52) this.third, (b85) this.fourth, (w52) this.fifth, (DisplayMetrics) this.sixth, (wn1) value);
            }
            case 2: {
                // pb1.a takes the dc1 before the pb1, so for kind 2 the first slot must hold the
                // dc1 and the second the pb1.
                return pb1.a((dc1) this.first, (pb1) this.second, (uv) this.third, (jb1) this.fourth, (w52) this.fifth, (o12) this.sixth, value);
            }
            case 3: {
                return qi1.a((qi1) this.first, (jj1) this.second, (ii1) this.third, (w52) this.fourth, (SparseArray) this.fifth, (ki1) this.sixth, value);
            }
            case 4: {
                return qr1.a((qr1) this.first, (wg1) this.second, (en1) this.third, (w52) this.fourth, (DisplayMetrics) this.fifth, (lr1) this.sixth, value);
            }
            case 5: {
                return tv0.a((tv0) this.first, (View) this.second, (s52) this.third, (w52) this.fourth, (s52) this.fifth, (p21) this.sixth, value);
            }
            case 6: {
                // The slots are passed in the order first, third, fourth, second, fifth, sixth,
                // which matches the typed constructor below. The input must be a non-null Boolean,
                // since unboxing a null throws NullPointerException.
                return u45.a((u45) this.first, (dv0) this.third, (w52) this.fourth, (View) this.second, (jv0) this.fifth, (nn1) this.sixth, ((Boolean) value).booleanValue());
            }
            case 7: {
                return u51.a((u51) this.first, (View) this.second, (d51) this.third, (p21) this.fourth, (w52) this.fifth, (w52) this.sixth, value);
            }
            case 8: {
                return xa1.a((xa1) this.first, (ab1) this.second, (dv0) this.third, (w52) this.fourth, (ua1) this.fifth, (o12) this.sixth, (Uri) value);
            }
            default: {
                return com.monetization.ads.mediation.banner.c_2.a((pp) this.first, (sp) this.second, (yads.n8) this.third, (com.monetization.ads.mediation.banner.c_2) this.fourth, (ul3) this.fifth, (sd3) this.sixth, (np3) value);
            }
        }
    }

    /**
     * Fixes kind 6 and takes parameters in u45.a's order. It stores the view in the second slot,
     * so case 6 reads each value back from the right field.
     */
    public MultiArgFunction(u45 first, dv0 third, w52 fourth, View second, jv0 fifth, nn1 sixth) {
        this.kind = 6;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
