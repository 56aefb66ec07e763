/*
 * Serves as a two-argument function that calls one of eight static targets. Each target gets the
 * captured receiver and argument plus the call's arguments, cast to what that case needs. The kind
 * set at construction picks the target. Cases 0 and 1 take string pairs with a Uri.Builder, cases
 * 2 and 4 take a view and a motion event, case 3 takes JSON and case 5 takes a bitmap. The last
 * two call u.b_2, never read the second argument and return u8.w_2.a.
 */
package app.dispatch;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

import org.json.JSONObject;

import yads.bf1;
import yads.k12;
import yads.k40;
import yads.kw;
import yads.pq5;
import yads.qb1;
import yads.qf1;
import yads.rs;
import yads.wb1;

public final class DispatchFunction2 implements i9.e_2 {

    public final int kind;
    public final Object receiver;
    public final Object argument;

    /**
     * The int between argument and kind is never stored. Only the receiver, the b0.f_2 argument
     * and the kind are kept.
     */
    public DispatchFunction2(Object receiver, b0.f_2 argument, int unused, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    public DispatchFunction2(Object receiver, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                return k12.a((k12) this.receiver, (Uri.Builder) this.argument, (String) first, (String) second);
            }
            case 1: {
                return k40.a((k40) this.receiver, (Uri.Builder) this.argument, (String) first, (String) second);
            }
            case 2: {
                return pq5.a((Animation) this.receiver, (Animation) this.argument, (View) first, (MotionEvent) second);
            }
            case 3: {
                return qf1.a((qf1) this.receiver, (ArrayList) this.argument, (JSONObject) first, (bf1) second);
            }
            case 4: {
                return rs.a((i9.e_2) this.receiver, (GestureDetector) this.argument, (View) first, (MotionEvent) second);
            }
            case 5: {
                return wb1.a((qb1) this.receiver, (String) this.argument, (Bitmap) first, (kw) second);
            }
            case 6: {
                // This case takes a single u.t0_2 as receiver. The default branch below does the
                // same with an array of them.
                u.t0_2 content = (u.t0_2) this.receiver;
                b0.f_2 state = (b0.f_2) this.argument;
                u.m_2 composer = (u.m_2) first;
                // The final argument is u.b_2.h(57), computed anew on each call.
                u.b_2.a(content, state, composer, u.b_2.h(57));
                // Returns the fixed u8.w_2.a value instead of anything u.b_2.a produced.
                return u8.w_2.a;
            }
            // Any kind outside 0 to 6 lands here, so the receiver must be a u.t0_2 array.
            default: {
                u.t0_2[] contents = (u.t0_2[]) this.receiver;
                b0.f_2 state = (b0.f_2) this.argument;
                u.m_2 composer = (u.m_2) first;
                u.b_2.b(contents, state, composer, u.b_2.h(57));
                return u8.w_2.a;
            }
        }
    }
}
