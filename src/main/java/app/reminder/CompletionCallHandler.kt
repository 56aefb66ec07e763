/*
 * Answers a Flutter complete call by filling a CompletableDeferred, so a coroutine waiting on it
 * can go on. The reply is sent to Dart before the deferred is completed.
 */
package app.reminder

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CompletableDeferred

// Mode 0 completes with the sync outcome string, any other mode with a boolean flag.
class CompletionCallHandler(
    private val callback: CompletableDeferred<Any?>,
    private val mode: Int,
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (mode) {
            0 -> if (call.method == "complete") {
                // A missing or non-string outcome counts as retry.
                val outcome = (call.arguments as? Map<*, *>)?.get("outcome") as? String ?: "retry"
                result.success(null)
                callback.complete(outcome)
            } else result.notImplemented()

            else -> if (call.method == "complete") {
                result.success(null)
                // Only a Boolean true gives true; null or any other value gives false.
                callback.complete(call.arguments == true)
            } else result.notImplemented()
        }
    }
}
