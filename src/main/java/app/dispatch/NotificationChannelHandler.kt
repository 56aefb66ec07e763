/*
 * Answers Flutter method-channel calls that keep notification channel labels up to date.
 * "ensureMedication" parses labels from the arguments, then, while holding
 * NotificationChannels.lock, gets the notification manager and the "notification_channel_language"
 * preferences and creates the medication channel. "refresh" is served only when enabled: it parses
 * a locale and a label map from a map argument and applies them. Any other method, or "refresh"
 * while disabled, gets notImplemented. A RuntimeException thrown inside the try is reported as
 * CHANNEL_REFRESH_FAILED, whichever branch threw it.
 */
package app.dispatch

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.Locale

import app.reminder.NotificationChannels

/** Handles the notification channel method calls. */
class NotificationChannelHandler : MethodChannel.MethodCallHandler {
    val kind: Int
    /**
     * Stored as Any but only ever assigned a Context by the constructor, so the cast back to
     * Context in onMethodCall holds.
     */
    val context: Any
    /**
     * Gates only the "refresh" method; "ensureMedication" runs whatever this is.
     */
    val enabled: Boolean

    constructor(context: Context, enabled: Boolean) {
        kind = 3
        this.enabled = enabled
        this.context = context
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val enabled = this.enabled
        // This cast runs outside the try, so a failure here would not be turned into a channel
        // error reply.
        val context = this.context as Context
        try {
            val method = call.method
            if (method != "refresh") {
                if (method == "ensureMedication") {
                    val labels = NotificationChannels.parseLabel(call.arguments)
                    // A null result means the arguments could not be read as labels; the reply is
                    // sent before any channel work or locking.
                    if (labels == null) {
                        result.error("INVALID_ARGUMENTS", "Invalid medication channel labels", null)
                        return
                    }
                    // Holding the shared lock keeps manager lookup, preference access and channel
                    // creation in one step relative to other code that locks the same object.
                    synchronized(NotificationChannels.lock) {
                        val manager: NotificationManager = NotificationChannels.getNotificationManager(context)
                        var preferences: SharedPreferences? = null
                        try {
                            // If reading fails, preferences stay null and
                            // the channel is still ensured.
                            preferences = context.getSharedPreferences("notification_channel_language", Context.MODE_PRIVATE)
                        } catch (e: RuntimeException) {
                            // Continue without stored preferences.
                        }
                        // preferences may still be null here if opening them threw.
                        NotificationChannels.createMedicationChannel(manager, preferences, labels)
                    }
                    // The reply is sent only after the lock is released.
                    result.success(true)
                    return
                }
                result.notImplemented()
                return
            }
            // When disabled, "refresh" drops to the notImplemented reply below, the same as an
            // unknown method.
            if (enabled) {
                // Non-map arguments give a null map, so both locale and channels end up null and
                // the call is answered with INVALID_ARGUMENTS.
                val map = call.arguments as? Map<*, *>
                val localeValue = map?.get("locale")
                val locale: Locale? = NotificationChannels.parseLocale(localeValue as? String)
                val channels = NotificationChannels.parseLabels(map?.get("channels"))
                if (locale != null && channels != null) {
                    // A false result from applyLocale means the labels could not be saved, which
                    // is reported differently from bad input.
                    if (NotificationChannels.applyLocale(context, locale, channels)) {
                        result.success(true)
                        return
                    }
                    result.error("CHANNEL_REFRESH_FAILED", "Could not save notification channel labels", null)
                    return
                }
                result.error("INVALID_ARGUMENTS", "Invalid locale or notification channel labels", null)
                return
            }
            result.notImplemented()
        } catch (e: RuntimeException) {
            // This message mentions refresh even when the exception came from the
            // "ensureMedication" branch.
            result.error("CHANNEL_REFRESH_FAILED", "Could not refresh notification channel labels", null)
        }
    }
}
