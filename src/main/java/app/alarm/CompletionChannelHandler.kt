/*
 * Completes a deferred when Dart calls "complete", and replies null to the channel before
 * completing. Any other method name gets notImplemented.
 */
package app.alarm

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CompletableDeferred

// Mode 0 completes with the "outcome" string argument, any other mode with a boolean.
class CompletionChannelHandler(
  completer: CompletableDeferred<*>,
  val mode: Int,
) : MethodChannel.MethodCallHandler {
  /**
   * Viewed as Any? so that both the String and the Boolean value can be completed.
   */
  @Suppress("UNCHECKED_CAST")
  val completer = completer as CompletableDeferred<Any?>

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    when (mode) {
      0 -> {
        if (call.method == "complete") {
          val args = call.arguments as? Map<*, *>
          val outcome = args?.get("outcome") as? String
          result.success(null)
          // CompletableDeferred.complete has no effect after the first call, so only the first
          // value counts.
          completer.complete(outcome ?: "retry")
        } else {
          result.notImplemented()
        }
      }
      else -> {
        if (call.method == "complete") {
          result.success(null)
          completer.complete(call.arguments == true)
        } else {
          result.notImplemented()
        }
      }
    }
  }
}
