/*
 * Captures three values so that a one-argument callback can later combine them with its argument.
 * Mode names the helper and the type each slot is cast to. Modes 0 to 12 forward to static helpers
 * and return their results. Mode 13 builds a widget action message inline and returns u8.w_2.a.
 * Any other mode, such as the 14 set by the typed constructor, starts work through t9.b0_2.x and
 * returns the same value.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import androidx.glance.appwidget.action.ActionCallbackBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import p1.k_2;

import yads.at5;
import yads.c31;
import yads.cm1;
import yads.cz5;
import yads.dv0;
import yads.f45;
import yads.fm3;
import yads.fv3;
import yads.gx2;
import yads.i31;
import yads.j45;
import yads.jj1;
import yads.ka1;
import yads.m41;
import yads.mq1;
import yads.np3;
import yads.nr5;
import yads.nz0;
import yads.p21;
import yads.q52;
import yads.qi1;
import yads.qq1;
import yads.re5;
import yads.rz2;
import yads.sz2;
import yads.tv0;
import yads.uv;
import yads.vg1;
import yads.w52;
import yads.wq1;
import yads.za0;
import yads.zx3;

/**
 * i9.c_2 callback that passes three stored values and its argument to the helper chosen by mode.
 */
public final class ParameterizedInvoker implements i9.c_2 {

    /**
     * The three slots are typed Object, so the types each mode expects are checked only by the
     * casts in invoke, where a mismatch throws ClassCastException.
     */
    public final int mode;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public ParameterizedInvoker(Object target, Object argument, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public Object invoke(Object arg) {
        switch (mode) {
            case 0:
                // Cases 9 and 11 unbox arg to boolean and case 12 unboxes it to long, so a null
                // arg there throws NullPointerException.
                return fm3.a((fm3) target, (yads.q9_2) argument, (zx3) extra, (np3) arg);
            case 1:
                return fv3.a((i9.c_2) target, (fv3) argument, (w52) extra, arg);
            case 2:
                return gx2.a((gx2) target, (yads.u3_2) argument, (at5) extra, (za0) arg);
            case 3:
                return i31.a((i31) target, (c31) argument, (w52) extra, arg);
            case 4:
                return j45.a((j45) target, argument, (f45) extra, (Throwable) arg);
            case 5:
                return ka1.a((cm1) target, (m41) argument, (uv) extra, arg);
            case 6:
                return nz0.a((dv0) target, argument, (String) extra, (nr5) arg);
            case 7:
                return qi1.a((jj1) target, (m41) argument, (uv) extra, arg);
            case 8:
                return qq1.a((mq1) target, (w52) argument, (re5) extra, arg);
            case 9:
                return qq1.a((wq1) target, (qq1) argument, (mq1) extra, (boolean) arg);
            case 10:
                // sz2.a gets null in its third position, and the stored extra goes fourth.
                return sz2.a((sz2) target, (rz2) argument, null, (cz5) extra, (yads.i3_2) arg);
            case 11:
                return tv0.a((tv0) target, (View) argument, (p21) extra, (boolean) arg);
            case 12:
                return vg1.a((vg1) target, (q52) argument, (w52) extra, (long) arg);
            case 13: {
                // Mode 13 expects target to be the action name, argument a widget whose field a
                // holds its id, extra the parameters, and arg the outer builder that receives the
                // result.
                String name = (String) target;
                n1.f_2 widget = (n1.f_2) argument;
                m1.e_2 parameters = (m1.e_2) extra;
                androidx.glance.appwidget.protobuf.v_2 outerBuilder = (p1.a_2) arg;
                int receiverConstant = ActionCallbackBroadcastReceiver.a;
                androidx.glance.appwidget.protobuf.v_2 builder = k_2.t();
                builder.c();
                k_2.n((k_2) builder.d, name);
                int widgetId = widget.a;
                builder.c();
                k_2.o((k_2) builder.d, widgetId);
                // Each parameter becomes a pair of its key's a field and its value, so an empty
                // map yields an empty parameter bundle.
                Map parameterMap = Collections.unmodifiableMap(parameters.a);
                ArrayList pairs = new ArrayList(parameterMap.size());
                for (Map.Entry entry : (Set<Map.Entry>) parameterMap.entrySet()) {
                    m1.c_2 key = (m1.c_2) entry.getKey();
                    Object value = entry.getValue();
                    pairs.add(new u8.i_2(key.a, value));
                }
                u8.i_2[] pairArray = (u8.i_2[]) pairs.toArray(new u8.i_2[0]);
                Bundle parameterBundle = i.a_2.i(Arrays.copyOf(pairArray, pairArray.length));
                // The parameter bundle is nested under a single fixed key inside the extras
                // bundle.
                Bundle extras = i.a_2.i(new u8.i_2[] {
                        new u8.i_2("ActionCallbackBroadcastReceiver:parameters", parameterBundle) });
                // The bundle is stored in the proto as its parcel bytes
                Parcel parcel = Parcel.obtain();
                extras.writeToParcel(parcel, 0);
                byte[] bytes = parcel.marshall();
                // The parcel is recycled only after marshall has copied out its bytes, and it must
                // not be used after this.
                parcel.recycle();
                androidx.glance.appwidget.protobuf.h_2 data = androidx.glance.appwidget.protobuf.i_2.d(bytes, 0, bytes.length);
                builder.c();
                k_2.p((k_2) builder.d, data);
                k_2 message = (k_2) builder.a();
                outerBuilder.c();
                // The built message is set on the outer builder's target, so this mutation is the
                // effect of mode 13; the return value is only a fixed marker.
                p1.n_2.r((p1.n_2) outerBuilder.d, message);
                return u8.w_2.a;
            }
            default: {
                t1.p_2 owner = (t1.p_2) target;
                t1.o_2 options = (t1.o_2) argument;
                t1.e_2 callback = (t1.e_2) extra;
                long ownerValue = owner.d;
                long optionsValue = options.b;
                f5.g_2 dispatcherValue = s9.a_2.d;
                // Only the stored callback is passed, wrapped in a new t1.d_2; the call's result
                // is discarded.
                t9.b0_2.x(owner, null, null, new t1.d_2(callback, null, 1), 3);
                return u8.w_2.a;
            }
        }
    }

    /**
     * Sets mode 14, which invoke routes to its default branch; the n1.n_2 parameter is not stored.
     */
    public ParameterizedInvoker(t1.p_2 target, t1.o_2 argument, n1.n_2 ignored, t1.e_2 extra) {
        this.mode = 14;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }
}
