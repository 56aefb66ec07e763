/*
 * The per-method task of lorvobex.flutter/auto_control that ActionHandler runs on AutoControlStore's
 * executor: kind 2 of a merged class whose other kinds are library code. It answers one call from
 * the store and posts the answer through the handler; bad arguments answer INVALID_ARGS.
 */
package io.flutter.plugins.webviewflutter

import android.content.Context
import android.os.Handler
import app.reminder.AutoControlStore
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException

class AutoControlCallTask(
    private val call: MethodCall,
    private val context: Context?,
    private val onComplete: ((Any?) -> Any?)?,
    private val handler: Handler?,
    private val result: MethodChannel.Result,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val reply = try {
            val context = context!!
            val value: Any? = when (call.method) {
                "configure" -> AutoControlStore.configure(context, call.arguments as Map<*, *>?).let { null }
                "revoke" -> AutoControlStore.revoke(context)
                "wipe" -> AutoControlStore.wipe(context).let { null }
                "pending" -> AutoControlStore.pending(context)
                "acknowledge" -> AutoControlStore.acknowledge(context, call.arguments as List<*>?)
                "schedule" -> AutoControlStore.schedule(context)
                "wake" -> AutoControlStore.wake(context)
                "beginInspection" -> AutoControlStore.beginInspection(context)
                // inspect, the last method that ActionHandler lets through
                else -> AutoControlStore.inspect(context, call.arguments)
            }
            Runnable { result.success(value) }
        } catch (e: Exception) {
            val bad = e is IllegalArgumentException || e is ClassCastException || e is JSONException
            Runnable { result.error(if (bad) "INVALID_ARGS" else "UNAVAILABLE", e.message, null) }
        }
        handler!!.post(reply)
    }
}
