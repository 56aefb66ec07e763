/*
 * Answers method-channel calls from the Flutter side of the timezone engine by forwarding them to
 * WallClockRescheduler with the service's application context. cancelNativeAlarms replies true,
 * rescheduleFromSnapshot replies with the rescheduler's return value, and any other method name is
 * reported as not implemented.
 */
package app.dispatch

import android.content.Context

import app.reminder.WallClockRescheduler

import com.lorvobex.lorvobex_flutter.TimezoneRescheduleService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Wall-clock channel handler of the headless timezone engine; [target] is the service. */
class WallClockTimezoneHandler(val target: Any?, val kind: Int) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every kind value reaches this single branch, so kind has no effect here.
        when (kind) {
            else -> {
                // target must be a TimezoneRescheduleService; null or any other object fails this
                // cast before any reply is sent.
                val context: Context = target as TimezoneRescheduleService
                val method = call.method
                if (method == "cancelNativeAlarms") {
                    WallClockRescheduler.cancelNativeAlarms(context.applicationContext)
                    // The reply is a fixed true once the cancel call returns.
                    result.success(true)
                } else if (method == "rescheduleFromSnapshot") {
                    result.success(WallClockRescheduler.rescheduleFromSnapshot(context.applicationContext))
                } else {
                    result.notImplemented()
                }
            }
        }
    }
}
