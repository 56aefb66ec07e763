/*
 * One class implementing many single-method callback interfaces, holding an untyped target and an
 * integer kind. Each interface method casts target to the type it expects and forwards to it or to
 * a static helper. An instance therefore works only through interfaces that match the target it
 * was built with; any other use fails with ClassCastException. The methods invoke, a(), a_5 and
 * register switch on kind to pick the target type, and their default branch takes every kind they
 * do not list. The remaining methods ignore kind.
 */
package health.service;

import android.graphics.drawable.Drawable;
import android.os.IInterface;
import android.os.RemoteException;
import android.widget.TextView;

import app.dispatch.TargetFunction2;

import registry.ListenerRegistry;

import com.google.common.util.concurrent.j;

import health.HealthCompat;

import java.util.ArrayList;
import java.util.List;

import notify.Notifier;

import collection.CollectionUtils;

import drawable.DrawableTarget;

import yads.cb4;
import yads.cf;
import yads.cx5;
import yads.da3;
import yads.dr4;
import yads.ef;
import yads.fk5;
import yads.fq3;
import yads.g2;
import yads.hc2;
import yads.hf4;
import yads.hr4;
import yads.ht3;
import yads.ic4;
import yads.j90;
import yads.js;
import yads.jt3;
import yads.kg1;
import yads.lh3;
import yads.lx4;
import yads.mh3;
import yads.ms0;
import yads.mw2;
import yads.n12;
import yads.n13;
import yads.nk4;
import yads.ob3;
import yads.ok4;
import yads.oq5;
import yads.ov;
import yads.pf0;
import yads.pr2;
import yads.qd2;
import yads.qe2;
import yads.qq1;
import yads.r22;
import yads.rn0;
import yads.rp;
import yads.rr2;
import yads.s22;
import yads.s95;
import yads.sb4;
import yads.sc2;
import yads.sq4;
import yads.v2_2;
import yads.v72;
import yads.vn4;
import yads.vt3;
import yads.vy;
import yads.w32;
import yads.wb2;
import yads.yg3;
import yads.yr4;

public final class ServiceCallbackAdapter implements ClientCallback, v72, g2, ic4, lx4, ht3, hr4, yr4, lh3, j90, sb4, ov, vy, r22, kg1, js, ob3, pr2, Notifier, qe2, ok4 {
    /**
     * Kinds read here: 1 in register, 6 in a_5, 4, 5, 7, 12 and 14 in a(), and 21, 26, 27 and 28
     * in invoke.
     */
    public final int kind;
    public final Object target;

    public ServiceCallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public int a_7(Object obj) {
        return mh3.a((hc2) this.target, (yg3) obj);
    }

    @Override
    public Object apply(Object obj) {
        return ((sc2) this.target).a((fk5) obj);
    }

    @Override
    public void b(Exception exc) {
        n12.a((n12) this.target, exc);
    }

    @Override
    public void deliverResult(IInterface service, j future) throws RemoteException {
        HealthCompat healthCompat = (HealthCompat) this.target;
        // A null target fails here with a NullPointerException before the service is queried.
        healthCompat.getClass();
        // The result object is given the version that HealthCompat.queryServiceVersion reads from
        // the service. ConnectionCallback passes a null service when its binder is null.
        future.t(HealthCompat.queryServiceVersion(service));
    }

    public void register() {
        // Kind 1 adds a TargetFunction2 to the dispatch functions. Every other kind adds the
        // target to the listeners and then refreshes the registry.
        switch (this.kind) {
            case 1:
                TargetFunction2 targetFunction2 = (TargetFunction2) this.target;
                // The appended result is assigned back under the shared registry lock, so
                // concurrent registrations cannot overwrite each other's additions.
                synchronized (ListenerRegistry.lock) {
                    ListenerRegistry.dispatchFunctions = CollectionUtils.append((Iterable) ListenerRegistry.dispatchFunctions, targetFunction2);
                }
                return;
            default:
                com.yandex.mobile.ads.flutter.appopenad.c_2 listener = (com.yandex.mobile.ads.flutter.appopenad.c_2) this.target;
                synchronized (ListenerRegistry.lock) {
                    ListenerRegistry.listeners = CollectionUtils.append((Iterable) ListenerRegistry.listeners, listener);
                }
                // The refresh runs after the lock is released, and only on the listener path.
                // Adding a dispatch function triggers no refresh.
                ListenerRegistry.refresh();
                return;
        }
    }

    @Override
    public Object get() {
        return s95.a((TextView) this.target);
    }

    @Override
    public void invoke(Object obj) {
        switch (this.kind) {
            case 21:
                rn0.a((cf) this.target, (ef) obj);
                return;
            case 26:
                ((w32) this.target).a((hf4) obj);
                return;
            case 27:
                w32.a((fq3) this.target, (hf4) obj);
                return;
            case 28:
                w32.a((pf0) this.target, (hf4) obj);
                return;
            // Every kind other than 21, 26, 27 and 28 lands here and is cast to ms0.
            default:
                w32.a((ms0) this.target, (hf4) obj);
                return;
        }
    }

    @Override
    public long a(long value) {
        return ((wb2) this.target).a(value);
    }

    @Override
    public String a_5() {
        // Kind 6 reads the target as da3; any other kind reads it as jt3.
        switch (this.kind) {
            case 6:
                return da3.a((da3) this.target);
            default:
                return jt3.a((jt3) this.target);
        }
    }

    @Override
    public List a_6() {
        return qq1.a((ArrayList) this.target);
    }

    @Override
    public s22 a(vn4 spec) {
        return oq5.a((s22) this.target, spec);
    }

    @Override
    public void a() {
        switch (this.kind) {
            case 4:
                cb4.b((cb4) this.target);
                return;
            case 5:
                cx5.a((cx5) this.target);
                return;
            // Kind 7 casts the target to vt3 but passes it to the helper on da3.
            case 7:
                da3.a((vt3) this.target);
                return;
            case 12:
                mw2.b((rp) this.target);
                return;
            case 14:
                n13.a((n13) this.target);
                return;
            // Every kind not listed above, including 6 and the invoke kinds, casts the target to
            // v2_2.
            default:
                qd2.a((v2_2) this.target);
                return;
        }
    }

    @Override
    public void a(long first, long second, long third) {
        ((nk4) this.target).a(first, second, third);
    }

    @Override
    public void a(Drawable drawable) {
        rr2.a((DrawableTarget) this.target, drawable);
    }

    @Override
    public boolean a(sq4 candidate) {
        // The target is passed without a cast, so this path cannot fail on the target's type.
        return dr4.a(this.target, candidate);
    }
}
