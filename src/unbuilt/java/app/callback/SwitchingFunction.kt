/*
 * A single-argument function object that picks one fixed behaviour by its integer kind and casts
 * the captured target and the passed value to the types that behaviour expects. Most kinds forward
 * both to a static helper. A few do the work inline: they build a map from a JSON entry, cancel a
 * notification through the plugin's method-call path, shut down an owner under its lock, or render
 * collection and map elements without recursing into themselves. The kind and the target's real
 * type must match, because a mismatch only fails with a ClassCastException when invoke runs.
 */
package app.callback

import android.graphics.Bitmap

import yads.e54
import yads.md2
import yads.np3
import yads.nr5
import yads.qv3
import yads.ri4
import yads.tl0
import yads.tv
import yads.ur5
import yads.v12
import yads.wm3
import yads.ww2
import yads.x34
import yads.x52
import yads.xk5
import yads.y11
import yads.yw4
import yads.zc4

// Single-argument callback; [kind] selects which captured call runs against [target].
class SwitchingFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * Always builds kind 10, so invoke later casts the stored target to da.c_2.
     */
    constructor(target: da.c_2, source: da.b_2) : this(target, 10)

    /**
     * Every branch casts without checking first. Any kind above 22, or any negative kind, falls to
     * the final else branch.
     */
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> tl0.a(target as tl0, value as Int)
        1 -> ur5.a(target as ur5, value as nr5)
        2 -> v12.a(target as v12, value as tv)
        3 -> wm3.a(target as wm3, value as np3)
        4 -> ww2.a(target as ww2, value as ri4)
        5 -> x34.a(target as x34, value as qv3)
        6 -> x52.a(target as x52, value as nr5)
        7 -> xk5.a(target as xk5, value as e54)
        8 -> y11.a(target as yw4, value as Bitmap)
        9 -> zc4.a(target as Set<*>, value as yads.f6_2)
        // The throwable passed in is only cast and is never forwarded. The callback always gets
        // b(null), and the function returns Unit.
        10 -> {
            val callback = target as da.c_2
            val cause = value as Throwable?
            callback.b(null)
            Unit
        }
        11 -> {
            val call = target as DeferredCall
            call.invoke()
        }
        12 -> {
            val holder = target as r3.p_2
            val database = value as a4.a_2
            holder.g = database
            Unit
        }
        16 -> {
            val job = target as t9.e1_2
            val cause = value as Throwable?
            job.a(null)
            Unit
        }
        17 -> {
            val receiver = target as u.r
            receiver.v(value)
            Unit
        }
        18 -> {
            val recomposer = target as u.z0_2
            val cause = value as Throwable?
            val cancellation = t9.b0_2.a("Recomposer effect job completed", cause)
            // Shuts the owner down under its lock; a waiting continuation is resumed outside the lock.
            synchronized(recomposer.c) {
                val job = recomposer.d
                var continuation: t9.k_2? = null
                // With a job present, the state moves to ShuttingDown. If s is false the job is
                // cancelled now and nothing is resumed. If s is true the stored continuation r is
                // taken out and cleared. With no job, the cancellation is kept in e and the state
                // goes straight to ShutDown.
                if (job != null) {
                    val state = recomposer.u_3
                    state.i(null, u.w0_2.ShuttingDown)
                    continuation = if (!recomposer.s) {
                        job.a(cancellation)
                        null
                    } else {
                        recomposer.r
                    }
                    recomposer.r = null
                    // Registers a handler on the job, built with this owner, the cause and kind
                    // 18.
                    job.I(com.yandex.mobile.ads.flutter.appopenad.c_2(recomposer, cause, 18))
                } else {
                    recomposer.e = cancellation
                    val state = recomposer.u_3
                    state.i(null, u.w0_2.ShutDown)
                }
                continuation
            }?.resumeWith(Unit)
            Unit
        }
        19 -> com.monetization.ads.mediation.appopenad.b_2.a(target as md2, value as np3)
        20 -> com.monetization.ads.mediation.appopenad.b_2.a(target as com.monetization.ads.mediation.appopenad.b_2, value as np3)
        // Uses an identity check, so a collection that contains itself prints a placeholder and
        // does not recurse without end.
        21 -> if (value === target as v8.a_2) "(this Collection)" else value.toString()
        22 -> {
            val map = target as v8.g_2
            val entry = value as Map.Entry<*, *>
            val sb = StringBuilder()
            val key = entry.key
            // Key and value are each compared by identity with the map. For example, an entry
            // whose key is the map itself and whose value is 1 renders as "(this Map)=1".
            if (key === map) sb.append("(this Map)") else sb.append(key)
            sb.append('=')
            val entryValue = entry.value
            if (entryValue === map) sb.append("(this Map)") else sb.append(entryValue)
            sb.toString()
        }
        else -> com.monetization.ads.mediation.interstitial.c_2.a(target as com.monetization.ads.mediation.interstitial.c_2, value as np3)
    }
}
