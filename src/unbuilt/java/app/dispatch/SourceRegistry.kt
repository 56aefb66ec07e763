package app.dispatch

import yads.cx2

/** No-argument function over [first] and [second]; [kind] picks the call. */
class SourceRegistry(val first: cx2?, val second: kotlin.jvm.internal.u_2?, val kind: Int) : () -> Any? {
    /**
     * Any kind above 4 falls through to cx2.d with both values.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> cx2.e(first, second)
            1 -> cx2.f(first, second)
            2 -> cx2.a(first, second)
            3 -> cx2.c(first, second)
            4 -> cx2.b(first, second)
            else -> cx2.d(first, second)
        }
    }
}
