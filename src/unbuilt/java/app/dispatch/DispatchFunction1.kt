/*
 * Holds eight captured values and, when invoked, passes them with its single argument to either
 * cd1.a or qq1.a, depending on which constructor built it. The first seven captures are stored as
 * Any? and cast back in invoke, while captured8 keeps its w52 type; each is set once in the
 * constructor. Both constructors take captured8 out of order, and invoke passes it at that same
 * position, so argument order and storage names differ.
 */
package app.dispatch

import android.text.method.KeyListener
import yads.cd1
import yads.je1
import yads.jp1
import yads.mq1
import yads.o12
import yads.qq1
import yads.uv
import yads.w21
import yads.w52
import yads.wq1
import yads.xc1
import java.util.ArrayList

/**
 * Function1 dispatcher
 *
 * Each kind stands for one of two lambdas
 *
 */
class DispatchFunction1 : Function1<Any?, Any?> {
    // Kind 0: for xc1
    // Kind 1: for wq1
    val kind: Int

    /**
     * These fields are shared by both kinds with different types, which is why invoke casts each
     * one back before the call.
     */
    val captured1: Any?
    val captured2: Any?
    val captured3: Any?
    val captured4: Any?
    val captured5: Any?
    val captured6: Any?
    val captured7: Any?
    val captured8: w52

    // For xc1
    constructor(
        captured1: xc1,
        captured2: kotlin.jvm.internal.u_2,
        captured3: je1,
        captured4: KeyListener,
        captured8: w52,
        captured5: Function1<*, *>,
        captured6: TargetFunction2,
        captured7: o12
    ) {
        // Only the constructors set kind, so it is always 0 or 1.
        this.kind = 0
        this.captured1 = captured1
        this.captured2 = captured2
        this.captured3 = captured3
        this.captured4 = captured4
        this.captured8 = captured8
        this.captured5 = captured5
        this.captured6 = captured6
        this.captured7 = captured7
    }

    // For wq1
    constructor(
        captured1: wq1,
        captured2: mq1,
        captured8: w52,
        captured3: qq1,
        captured4: uv,
        captured5: w21,
        captured6: jp1,
        captured7: ArrayList<*>
    ) {
        this.kind = 1
        this.captured1 = captured1
        this.captured2 = captured2
        this.captured8 = captured8
        this.captured3 = captured3
        this.captured4 = captured4
        this.captured5 = captured5
        this.captured6 = captured6
        this.captured7 = captured7
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // Kind 0 passes the argument as is, without any cast.
            0 -> {
                cd1.a(
                    captured1 as xc1,
                    captured2 as kotlin.jvm.internal.u_2,
                    captured3 as je1,
                    captured4 as KeyListener,
                    captured8,
                    captured5 as Function1<*, *>,
                    captured6 as TargetFunction2,
                    captured7 as o12,
                    p1
                )
            }
            else -> {
                // Any kind other than 0 lands here. p1 must be a Boolean; null or another type
                // throws.
                qq1.a(
                    captured1 as wq1,
                    captured2 as mq1,
                    captured8,
                    captured3 as qq1,
                    captured4 as uv,
                    captured5 as w21,
                    captured6 as jp1,
                    captured7 as ArrayList<*>,
                    p1 as Boolean
                )
            }
        }
    }
}
