/*
 * Calls cd1.a with the two captured values and the argument, casting the argument to st when kind
 * is 0 and to zx2 otherwise, so the kind picks which cd1.a overload runs and an argument of the
 * other type throws ClassCastException.
 */
package app.dispatch

import yads.cd1
import yads.je1
import yads.st
import yads.zx2

// Kind 0: for st; other kinds: for zx2
class PairedFunction1 : Function1<Any?, Any?> {
    val kind: Int

    val captured1: kotlin.jvm.internal.u_2
    val captured2: je1

    constructor(
        captured1: kotlin.jvm.internal.u_2,
        captured2: je1,
        kind: Int
    ) {
        this.kind = kind
        this.captured1 = captured1
        this.captured2 = captured2
    }

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                cd1.a(captured1, captured2, p1 as st)
            }
            else -> {
                cd1.a(captured1, captured2, p1 as zx2)
            }
        }
    }
}
