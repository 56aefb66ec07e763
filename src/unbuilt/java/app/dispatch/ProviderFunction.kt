/*
 * Computes a value from one captured source when called with no arguments; the integer kind picks
 * the computation and casts the source to what it needs. Most kinds forward to a static helper,
 * and kind 21 returns the source itself. The other inline kinds resolve a share-provider name,
 * cache a shared store under a static lock, compute frame timing, or resume a frame awaiter. Kinds
 * 23 and 24, and any kind above 28 or below 0, fall to the final branch.
 */
package app.dispatch

import android.app.Activity
import android.app.Application
import android.content.Context

import d5.k_2

import java.io.File

import yads.cy
import yads.jk4
import yads.qb1
import yads.ux2
import yads.v86
import yads.vg5
import yads.vt4
import yads.w86
import yads.w90
import yads.wb
import yads.wb1
import yads.wo2
import yads.xe
import yads.xu0
import yads.y72
import yads.yd4
import yads.zg0
import yads.zq

/**
 * Nullary function holding [source]; [kind] selects what is computed from it.
 */
class ProviderFunction(
    val source: Any?,
    val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> ux2.a(source as xe)
        1 -> v86.a(source as v86)
        2 -> vg5.a(source as vg5)
        3 -> vt4.a(source as yads.h3_2)
        4 -> vt4.a(source as jk4)
        5 -> w86.a(source as w86)
        6 -> w90.a(source as w90)
        7 -> wb.a(source as wb)
        8 -> wb1.a(source as qb1)
        9 -> wb1.a(source as wb1)
        10 -> wo2.a(source as cy)
        11 -> xu0.a(source as xu0)
        12 -> yads.y1_2.a(source as Application)
        13 -> y72.a(source as y72)
        14 -> yd4.a(source as yd4)
        15 -> zg0.a(source as zg0)
        16 -> zq.a(source as zq)
        17 -> d.u_2(source as d.w_2)
        18 -> {
            val share = source as k_2
            // The activity in b is used when present; otherwise a is cast to Context, so the
            // package name comes from a whenever b is null.
            val activity: Context? = share.b as Activity?
            android.support.v4.media.session.a_2.m(
                (activity ?: share.a as Context).packageName,
                ".flutter.share_provider"
            )
        }
        19 -> {
            (source as n1.n_2).g.value
            // Reading value only triggers whatever that read does; the value itself is dropped and
            // Unit is returned.
            Unit
        }
        20 -> {
            val info = source as n1.h0_2
            // The static field f is checked and filled under this one lock, so concurrent callers
            // end up with a single store, and later calls return the cached one without touching
            // the file.
            synchronized(n1.h0_2.d) {
                var store: b1.h_2? = n1.h0_2.f
                if (store == null) {
                    val context = info.a
                    val name = "GlanceAppWidgetManager" + ".preferences_pb"
                    val filesDir = context.applicationContext.filesDir
                    val path = "datastore/" + name
                    // Delete an existing preferences file before the store is created.
                    val file = File(filesDir, path).takeIf { it.exists() }
                    // The file is removed only on first creation, while f is still null.
                    if (file != null) file.delete()
                    store = n1.h0_2.e.getValue(info.a, n1.f0_2.a[0]) as b1.h_2
                    n1.h0_2.f = store
                }
                store
            }
        }
        21 -> source
        22 -> {
            val state = (source as r3.f_2).a
            !state.k() || state.m()
        }
        25 -> {
            val clock = source as t1.e_2
            val now = (clock.d.invoke() as Number).toLong()
            val elapsed = kotlin.jvm.internal.t_2()
            val period = kotlin.jvm.internal.t_2()
            synchronized(clock.f) {
                // Both values are computed under clock.f, so h and g are read together. For
                // example, g of 60 gives a period of 1000000000 / 60 = 16666666.
                elapsed.c = now - clock.h
                period.c = 1000000000L / clock.g
            }
            t9.b0_2.x(clock.c, null, null, t1.b_2(elapsed, period, clock, now, null), 3)
            Unit
        }
        26 -> (source as l6.e_2).k(":memory:")
        27 -> {
            val recomposer = source as u.z0_2
            val awaiter = synchronized(recomposer.c) {
                val next = recomposer.f()
                // Enum states compare by declaration order, so any state declared at or before
                // ShuttingDown throws with the cause stored in e, and no awaiter is returned.
                if ((recomposer.u_3.value as u.w0_2).compareTo(u.w0_2.ShuttingDown) <= 0) {
                    throw t9.b0_2.a("Recomposer shutdown; frame clock awaiter will never resume", recomposer.e)
                }
                next
            }
            // The awaiter is resumed after the lock is released, so its continuation never runs
            // while recomposer.c is held.
            if (awaiter != null) {
                (awaiter as t9.k_2).resumeWith(Result.success(Unit))
            }
            Unit
        }
        28 -> kotlin.jvm.internal.x_2.g(source as Array<Any?>)
        else -> com.monetization.ads.mediation.base.initialize.a_2.a(
            source as com.monetization.ads.mediation.base.initialize.a_2
        )
    }
}
