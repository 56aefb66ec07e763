/*
 * Answers the requestIntegrityToken channel call: a missing or blank nonce gives an INVALID_ARGS
 * error, otherwise it replies null; other methods report not implemented.
 */
package app.alarm

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class IntegrityTokenHandler : MethodChannel.MethodCallHandler {
  override fun onMethodCall(call: MethodCall, result: io.flutter.plugin.common.MethodChannel.Result) {
    if (call.method == "requestIntegrityToken") {
      val nonce = call.argument<String>("nonce")
      if (nonce.isNullOrBlank()) {
        result.error("INVALID_ARGS", "nonce required", null)
        return
      }
      result.success(null)
    } else {
      result.notImplemented()
    }
  }
}
