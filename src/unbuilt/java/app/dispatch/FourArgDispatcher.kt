/*
 * Adapts many four-value static calls to one one-argument function. The constructor captures four
 * values and a kind. invoke then casts those values, together with its own argument, to the types
 * the chosen call expects. Kinds 0 through 12 each name one call, and every other kind goes to
 * ym1.a. A kind that does not match the captured values fails only when invoke runs, not at
 * construction.
 */
package app.dispatch

import android.util.DisplayMetrics
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.json.JSONArray

import yads.c01
import yads.cb1
import yads.cd1
import yads.cm1
import yads.dc1
import yads.dn1
import yads.dv0
import yads.fb1
import yads.g81
import yads.gc1
import yads.ha1
import yads.hc1
import yads.jb1
import yads.je1
import yads.jj1
import yads.jz0
import yads.ka1
import yads.lq1
import yads.nm1
import yads.nr5
import yads.p21
import yads.pb1
import yads.pm1
import yads.qi1
import yads.qq1
import yads.ri1
import yads.rq1
import yads.s52
import yads.tm1
import yads.ue5
import yads.uv
import yads.uz0
import yads.w52
import yads.wm1
import yads.wq1
import yads.xc1
import yads.ym1

/** One-argument function holding four captured values; [kind] picks the call. */
class FourArgDispatcher(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * Stores the values in a different order from its parameters: owner becomes first, source
     * becomes second, key becomes third and payload becomes fourth, with kind 12. Kind 12 then
     * calls uz0.a(owner, payload, source, key, p1), which restores the caller's original order.
     */
    constructor(owner: uz0?, payload: Any?, source: dv0?, key: String?) : this(owner, source, key, payload, 12)
    /**
     * Kinds 8 and 9 cast p1 to a non-null Int or Boolean, so a null argument fails there.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> c01.a(first as c01?, second as dv0?, third as ArrayList<*>?, fourth, p1 as nr5?)
            1 -> cb1.a(first as cb1?, second as View?, third as w52?, fourth as p21?, p1)
            // Kinds 1 and 2 both call cb1.a, but the argument types pick different overloads.
            2 -> cb1.a(first as fb1?, second as s52?, third as w52?, fourth as s52?, p1)
            3 -> cd1.a(first as xc1?, second as w52?, third as je1?, fourth as cd1?, p1)
            4 -> hc1.a(first as hc1?, second as ri1?, third as w52?, fourth as gc1?, p1)
            // fourth is passed without a cast here and in kind 0, so any value is accepted.
            5 -> jz0.a(first as Int?, second as dv0?, third as String?, fourth, p1 as JSONArray?)
            6 -> ka1.a(first as ka1?, second as cm1?, third as uv?, fourth as ha1?, p1)
            7 -> pb1.a(first as pb1?, second as dc1?, third as uv?, fourth as jb1?, p1)
            8 -> pm1.a(first as tm1?, second as List<*>?, third as nm1?, fourth as uv?, p1 as Int)
            9 -> qi1.a(first as jj1?, second as kotlin.jvm.internal.u_2?, third as qi1?, fourth as RecyclerView?, p1 as Boolean)
            10 -> qq1.a(first as qq1?, second as wq1?, third as w52?, fourth as lq1?, p1)
            11 -> rq1.a(first as g81?, second as ue5?, third as w52?, fourth as DisplayMetrics?, p1)
            12 -> {
                val owner = first as uz0?
                val source = second as dv0?
                val key = third as String?
                val nr = p1 as nr5?
                uz0.a(owner, fourth, source, key, nr)
            }
            else -> ym1.a(first as ym1?, second as dn1?, third as wm1?, fourth as w52?, p1)
        }
    }
}
