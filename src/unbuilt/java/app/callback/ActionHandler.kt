/*
 * A single handler that implements several listener interfaces and reads its three captured slots
 * differently for each entry point. onFailure treats the slots as an owner, an activity and an
 * error callback. onMethodCall treats them as a completion function, a context and a handler. b
 * reads them according to kind. Only the entry point that matches how the instance was built
 * should be called, because every slot is cast without checking first.
 */
package app.callback

import android.app.Activity
import android.content.IntentSender

import io.appmetrica.analytics.impl.kp

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import x4.k_2

import yads.qy2

// Shared listener and handler; [kind] selects the behaviour of the completer callback.
class ActionHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : qy2, t6.d_2, MethodChannel.MethodCallHandler, g0.j {
    constructor(context: y8.h_2, startMode: t9.a0_2, block: i9.e_2) : this(context, startMode, block as a9.j, 3)

    /**
     * Every failure that is not handled ends in onError(3). The first type is resolved with
     * owner.e as the request code, but only when an activity is present and the status code is 6.
     * Any other exception with status 8502 calls owner.h(owner.f) instead.
     */
    override fun onFailure(e: Exception) {
        val owner = first as n5.e_2
        val activity = second as Activity?
        val callback = third as m5.a_2
        if (e is com.google.android.gms.common.api.j) {
            if (activity == null) {
                callback.onError(3)
                return
            }
            val apiException = e as com.google.android.gms.common.api.d_2
            if (apiException.getStatusCode() == 6) {
                try {
                    apiException.getStatus().a(activity, owner.e)
                } catch (ex: IntentSender.SendIntentException) {
                    callback.onError(3)
                }
            } else {
                callback.onError(3)
            }
        } else {
            val apiException = e as com.google.android.gms.common.api.d_2
            if (apiException.getStatusCode() == 8502) {
                owner.h(owner.f)
            } else {
                callback.onError(3)
            }
        }
    }

    /**
     * Kind 3 attaches a listener built from the context's job to the completer's future, then
     * launches the block in the given start mode. The block is wrapped together with the
     * completer. Any other kind shares one AtomicBoolean between a listener on the future and the
     * task sent to the executor, and returns the tag.
     */
    override fun b(completer: g0.i_2): Any? {
        return when (kind) {
            3 -> {
                val context = first as y8.h_2
                val startMode = second as t9.a0_2
                val block = third as a9.j
                val job = context.get(t9.d1_2.c) as t9.e1_2?
                val listener = kp(job, 12)
                val future = completer.c
                future?.a(listener, k_2.INSTANCE)
                t9.b0_2.x(t9.b0_2.b(context), null, startMode, b1.u_2(block as i9.e_2, completer, null), 1)
            }
            else -> {
                val executor = first as Executor
                val tag = second as String?
                val action = third as i9.a_2?
                val flag = AtomicBoolean(false)
                val runnable = x4.p_2(flag, 0)
                val future = completer.c
                future?.a(runnable, k_2.INSTANCE)
                executor.execute(x4.q(flag, completer, action, 0))
                tag
            }
        }
    }
}
