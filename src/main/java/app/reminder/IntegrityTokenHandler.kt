/*
 * Answers the Flutter call requestIntegrityToken. Other method names get notImplemented, a missing
 * or blank nonce gets an INVALID_ARGS error, and any other call succeeds with a null result.
 */
package app.reminder

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Обрабатывает операцию `requestIntegrityToken`: при непустом nonce отвечает `null`.
 */
internal class IntegrityTokenHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "requestIntegrityToken") {
            result.notImplemented()
            return
        }
        val nonce = call.argument<String>("nonce")
        if (nonce.isNullOrBlank()) {
            result.error("INVALID_ARGS", "nonce required", null)
            return
        }
        result.success(null)
    }
}
