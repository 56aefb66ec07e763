package app.callback

import android.content.Context
import android.os.Handler

import app.reminder.AutoControlStore

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.AutoControlCallTask

// Auto-control channel handler: [first] completes a headless run, [second] is the context, [third] a handler.
class ActionHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val onComplete = first as ((Any?) -> Any?)?
        val context = second as Context?
        val handler = third as Handler?
        if (call.method == "complete" && onComplete != null) {
            result.success(null)
            onComplete.invoke(call.arguments == true)
            return
        }
        // qaRecord is always answered here, before the allow-list check below.
        if (call.method == "qaRecord") {
            result.notImplemented()
            return
        }
        val method = call.method
        // Methods not in this list, including complete when there is no completion function, get
        // notImplemented.
        if (!listOf("beginInspection", "inspect", "configure", "revoke", "wipe", "pending", "acknowledge", "schedule", "wake", "qaRecord").contains(method)) {
            result.notImplemented()
            return
        }
        // Listed methods run on AutoControlStore.executor, off the calling thread. That task gets
        // the call, context, completion, handler and result, and is left to reply.
        AutoControlStore.executor.execute(AutoControlCallTask(call, context, onComplete, handler, result, 2))
    }

}
