package app.dispatch

import yads.zf1

/**
 * Nullary function that passes its two bound values to one of two calls,
 * chosen by [kind].
 */
class DeferredValue(
    val target: kotlin.jvm.internal.r,
    val descriptor: yads.j3_2,
    val kind: Int,
) : () -> Any? {
    /**
     * Only kind 0 calls zf1.a. Every other value calls zf1.b.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> zf1.a(target, descriptor)
        else -> zf1.b(target, descriptor)
    }
}
