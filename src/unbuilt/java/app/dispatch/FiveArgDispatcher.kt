/*
 * Packs five captured values into a one-argument function. invoke casts each value to the type the
 * chosen kind expects, then passes them and the argument to a static call on one of several
 * classes. Secondary constructors take parameters in other orders and map each one by name to the
 * matching field. Those without a kind parameter fix it to 1, 3, 4, 8 or 12. Types are only
 * checked by the casts in invoke, so a value that does not match its kind fails with
 * ClassCastException when the function is called, not when it is built.
 */
package app.dispatch

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import org.json.JSONObject

import yads.ab1
import yads.ah1
import yads.cd1
import yads.dc1
import yads.dv0
import yads.e72
import yads.fl1
import yads.iq1
import yads.it2
import yads.jb1
import yads.je1
import yads.kg5
import yads.kq4
import yads.m21
import yads.o12
import yads.p21
import yads.pb1
import yads.pw1
import yads.qn5
import yads.qq1
import yads.qr1
import yads.s52
import yads.u1_2
import yads.us4
import yads.uv
import yads.v21
import yads.w52
import yads.wg1
import yads.wq1
import yads.xa1
import yads.xc1

/**
 * Single-argument function holding five bound values; [kind] selects the
 * call the values and the argument are passed to.
 */
class FiveArgDispatcher(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    /**
     * The View second value and uv fifth value match the types kind 6 expects.
     */
    constructor(firstArg: Any?, secondArg: View, fifthArg: uv, thirdArg: Any?, fourthArg: Any?, kind: Int) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, kind)

    constructor(firstArg: Any?, thirdArg: Any?, fourthArg: Any?, fifthArg: Any?, secondArg: w52, kind: Int) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, kind)

    constructor(firstArg: Any?, thirdArg: Any?, secondArg: w52, fourthArg: Any?, fifthArg: Any?, kind: Int) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, kind)

    /**
     * These types line up with the casts of kind 1, which is fixed here.
     */
    constructor(firstArg: ArrayList<*>, fourthArg: cd1, thirdArg: je1, fifthArg: dv0, secondArg: w52) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, 1)

    /**
     * Both s52 values go to first and fifth, as kind 4 reads them.
     */
    constructor(fourthArg: cd1, thirdArg: je1, firstArg: s52, secondArg: w52, fifthArg: s52) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, 4)

    /**
     * Two xc1 values fill first and second, matching kind 3.
     */
    constructor(fourthArg: cd1, thirdArg: je1, fifthArg: uv, firstArg: xc1, secondArg: xc1) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, 3)

    constructor(firstArg: dc1, thirdArg: pb1, fifthArg: uv, fourthArg: jb1, secondArg: w52) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, 8)

    constructor(firstArg: qr1, thirdArg: wg1, fourthArg: ah1, secondArg: w52, fifthArg: dv0) :
        this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, 12)

    /**
     * Needed for the cast to a function type in kind 2, which the runtime cannot fully check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> cd1.a(firstArg as xc1, secondArg as w52, thirdArg as je1, fourthArg as cd1, fifthArg as uv, value)
        // value as Int throws on null or on any non-Int argument, as in kind 3.
        1 -> cd1.a(fourthArg as cd1, firstArg as ArrayList<*>, thirdArg as je1, fifthArg as dv0, secondArg as w52, value as Int)
        // At runtime this cast only confirms a one-argument function; its parameter and return
        // types are not checked.
        2 -> cd1.a(firstArg as List<*>, thirdArg as (Any?) -> Any?, secondArg as w52, fourthArg as cd1, fifthArg as uv, value)
        3 -> cd1.a(fourthArg as cd1, thirdArg as je1, fifthArg as uv, firstArg as xc1, secondArg as xc1, value as Int)
        4 -> cd1.a(fourthArg as cd1, thirdArg as je1, firstArg as s52, secondArg as w52, fifthArg as s52, value)
        5 -> kg5.a(firstArg as TextView, thirdArg as s52, fourthArg as s52, fifthArg as s52, secondArg as w52, value as JSONObject)
        6 -> m21.a(firstArg as m21, secondArg as View, fifthArg as uv, thirdArg as Drawable, fourthArg as List<*>, value)
        7 -> pb1.a(firstArg as pb1, secondArg as dc1, fifthArg as uv, thirdArg as jb1, fourthArg as o12, value as Uri)
        8 -> pb1.a(firstArg as dc1, thirdArg as pb1, fifthArg as uv, fourthArg as jb1, secondArg as w52, value as it2)
        9 -> qn5.a(firstArg as kotlin.jvm.internal.u_2, secondArg as dv0, thirdArg as String, fourthArg as qn5, fifthArg as uv, value)
        10 -> qq1.a(firstArg as qq1, thirdArg as wq1, secondArg as w52, fourthArg as iq1, fifthArg as uv, value)
        11 -> qr1.a(firstArg as qr1, thirdArg as wg1, fourthArg as fl1, fifthArg as DisplayMetrics, secondArg as w52, value as List<*>)
        12 -> qr1.a(firstArg as qr1, thirdArg as wg1, fourthArg as ah1, secondArg as w52, fifthArg as dv0, value)
        13 -> u1_2.a(firstArg as Context, secondArg as yads.m4_2, thirdArg as kq4, fourthArg as us4, fifthArg as yads.v1_2, value as e72)
        14 -> v21.a(firstArg as v21, thirdArg as View, fourthArg as dv0, fifthArg as p21, secondArg as w52, value as pw1)
        else -> xa1.a(firstArg as xa1, thirdArg as ab1, secondArg as w52, fourthArg as s52, fifthArg as s52, value)
    }
}
