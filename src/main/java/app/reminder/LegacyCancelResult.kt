package app.reminder

import android.util.Log
import io.flutter.plugin.common.MethodChannel

/**
 * Takes the local-notifications plugin's reply to a cancel sent from native code: no Dart caller
 * waits for it, so a failure is only logged.
 */
internal class LegacyCancelResult : MethodChannel.Result {
    override fun success(result: Any?) {
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.w("ControlNotifications", "Notification cancel failed: $errorCode $errorMessage")
    }

    override fun notImplemented() {
        Log.w("ControlNotifications", "Notification cancel is not implemented")
    }
}
