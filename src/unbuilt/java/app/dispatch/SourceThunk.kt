package app.dispatch

import yads.cx2
import yads.wx2

/** No-argument function over [source]; [kind] picks the call. */
class SourceThunk(val source: kotlin.jvm.internal.u_2?, val kind: Int) : () -> Any? {
    /**
     * Every kind other than 0 and 1 calls wx2.a.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> cx2.a(source)
            1 -> cx2.b(source)
            else -> wx2.a(source)
        }
    }
}
