package app.dispatch

import yads.cf
import yads.ef
import yads.ob3
import yads.rn0

/**
 * Callback whose [invoke] target is chosen by [kind]. Built from a [Context],
 * it also handles the notification channel method calls.
 */
class NotificationChannelHandler : ob3, MethodChannel.MethodCallHandler {
    val kind: Int
    val context: Any
    val enabled: Boolean

    constructor(kind: Int, context: cf, enabled: Boolean) {
        this.kind = kind
        this.context = context
        this.enabled = enabled
    }

    /**
     * This constructor always sets kind 3, which invoke sends to rn0.b. invoke still casts context
     * to cf.
     */

    /**
     * Only kinds 0 and 1 select rn0.a and rn0.c. Every other kind, including 3, calls rn0.b.
     */
    override fun invoke(value: Any) {
        when (kind) {
            0 -> rn0.a(context as cf, enabled, value as ef)
            1 -> rn0.c(context as cf, enabled, value as ef)
            else -> rn0.b(context as cf, enabled, value as ef)
        }
    }

}
