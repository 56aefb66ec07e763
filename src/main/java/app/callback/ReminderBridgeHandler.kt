package app.callback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

import app.reminder.ControlNotifications
import app.reminder.ReminderAlarm
import app.reminder.ReminderAlarmPlugin
import app.reminder.ReminderAlarmRecurrence
import app.reminder.ReminderAlarmScheduler
import app.reminder.WallClockRescheduler
import app.dispatch.ProviderFunction

/**
 * Holds two captured values and runs one of several small callbacks, chosen by [kind].
 */
class ReminderBridgeHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : MethodChannel.MethodCallHandler {

    /**
     * Kind 21 serves control-notification requests, kind 22 serves reminder-alarm requests, and
     * any other kind only waits for a single "done" call.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            21 -> {
                val context = first as Context
                val engine = second as FlutterEngine
                // "generation" and "wipe" share one `try`, so a failure in either reports the same
                // error code and message. The exception itself is not passed to Dart.
                if (call.method == "generation" || call.method == "wipe") {
                    try {
                        if (call.method == "wipe") {
                            ControlNotifications.resetDeliveries(context)
                            result.success(null)
                        } else {
                            result.success(ControlNotifications.getOrCreateGeneration(context))
                        }
                    } catch (error: Exception) {
                        result.error("CONTROL_DELIVERY", "Notification generation unavailable", null)
                    }
                } else if (call.method == "token") {
                    try {
                        // If "reminderId" is missing, `id` is null. `optString` never returns
                        // null, so no entry can match and the reply is null.
                        val id = call.argument<String>("reminderId")
                        // Holding `ControlNotifications.lock` while reading the delivery store
                        // keeps this scan from interleaving with other code that holds the same
                        // lock.
                        val matches = synchronized(ControlNotifications.lock) {
                            // Values that are not strings are skipped. A
                            // stored string that is not valid JSON throws, and the catch reports
                            // "Notification authority unavailable".
                            val values = context.getSharedPreferences("control_notification_deliveries_v1", Context.MODE_PRIVATE).all.values
                            val entries = ArrayList<JSONObject>()
                            for (json in values) {
                                val text = if (json is String) json else null
                                val entry = if (text != null) JSONObject(text) else null
                                if (entry != null) {
                                    entries.add(entry)
                                }
                            }
                            val found = ArrayList<JSONObject>()
                            val size = entries.size
                            var i = 0
                            while (i < size) {
                                val entry = entries[i]
                                i++
                                if (entry.optString("reminderId") == id) {
                                    val generation = ControlNotifications.getOrCreateGeneration(context)
                                    val deliveryGeneration = entry.optString("deliveryGeneration")
                                    // An entry counts only if the current generation is not
                                    // blank and equals the entry's stored
                                    // "deliveryGeneration". For example, with current generation
                                    // "g2", an entry saved under "g1" is ignored.
                                    if (!generation.isBlank() && generation == deliveryGeneration) {
                                        found.add(entry)
                                    }
                                }
                            }
                            found
                        }
                        // The reply map is built only from the single matching entry. When
                        // none or several match, the result is null.
                        val match = matches.singleOrNull()
                        val map = if (match != null) {
                            // `getInt`, `getString` and `getLong` throw if the matched entry lacks
                            // the key, which is also reported as "Notification authority
                            // unavailable".
                            mapOf(
                                Pair("notificationId", match.getInt("notificationId")),
                                Pair("targetId", match.getString("targetId")),
                                Pair("deliveryRevision", match.getLong("deliveryRevision")),
                                Pair("deliveryGeneration", ControlNotifications.getOrCreateGeneration(context)),
                            )
                        } else {
                            null
                        }
                        result.success(map)
                    } catch (error: Exception) {
                        result.error("CONTROL_DELIVERY", "Notification authority unavailable", null)
                    }
                } else {
                    // "apply" is the last method this kind accepts; any other name gets
                    // `notImplemented`.
                    if (call.method != "apply") {
                        result.notImplemented()
                        return
                    }
                    try {
                        // The arguments must be a `Map`. Null or any other type throws, and the
                        // catch reports "Notification operation needs retry".
                        val json = JSONObject(call.arguments as Map<*, *>)
                        // If the engine has no local-notifications plugin registered, the safe
                        // cast gives null, and that null is still passed to `SwitchingFunction`
                        // with 15.
                        val notificationsPlugin = engine.plugins.get(FlutterLocalNotificationsPlugin::class.java) as? FlutterLocalNotificationsPlugin
                        result.success(ControlNotifications.acknowledgeDelivery(context, json, SwitchingFunction(notificationsPlugin, 15)))
                    } catch (error: Exception) {
                        result.error("CONTROL_DELIVERY", "Notification operation needs retry", null)
                    }
                }
            }
            22 -> {
                val scheduler = first as ReminderAlarmScheduler
                val handler = second as ProviderFunction
                // `id` is read once for every alarm method. "cancel" and "isScheduled" return
                // false when it is missing.
                val id = call.argument<String>("id")
                when (call.method) {
                    "cancel" -> result.success(id != null && scheduler.cancelAlarm(id))
                    "schedule" -> {
                        val atMillis = call.argument<Number>("atMillis")?.toLong()
                        val title = call.argument<String>("title")
                        val stopLabel = call.argument<String>("stopLabel")
                        // Only an actual boolean true counts. A missing flag, a string or a number
                        // leaves the alarm non-recurring in that respect.
                        val daily = call.argument<Any>("daily") == true
                        val weekly = call.argument<Any>("weekly") == true
                        // A request is rejected, and the method replies false, when `id`, `title`
                        // or `stopLabel` is missing or blank, when
                        // `atMillis` is missing, or when both daily and weekly are set.
                        val alarm = if (id != null && !id.isBlank() && atMillis != null && title != null && !title.isBlank() && stopLabel != null && !stopLabel.isBlank() && !(daily && weekly)) {
                            // Any wall-clock field the caller omits is taken from `atMillis` in
                            // the device's default zone. For example, a trigger at 07:30 local
                            // time with no "wallHour" gives `hour` 7.
                            val time = Instant.ofEpochMilli(atMillis).atZone(ZoneId.systemDefault())
                            val hour = call.argument<Int>("wallHour") ?: time.hour
                            val minute = call.argument<Int>("wallMinute") ?: time.minute
                            val weekday = call.argument<Int>("wallWeekday") ?: time.dayOfWeek.value
                            // Ranges are checked only for recurring alarms, because only those
                            // build a `LocalTime` or `DayOfWeek`, and those factories throw on
                            // values out of range. For example, a weekly request with
                            // "wallWeekday" 0 yields no alarm and the reply is false.
                            if (!(daily || weekly) || ((hour in 0..23) && minute in 0..59 && (!weekly || weekday in 1..7))) {
                                ReminderAlarm(
                                    id = id,
                                    atMillis = atMillis,
                                    title = title,
                                    stopLabel = stopLabel,
                                    recurrence = if (daily || weekly) ReminderAlarmRecurrence(LocalTime.of(hour, minute), if (weekly) DayOfWeek.of(weekday) else null) else null,
                                    seriesKey = call.argument<String>("seriesKey"),
                                    seriesToken = call.argument<String>("seriesToken")
                                )
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                        // `scheduled` starts false, so any unmet precondition below leads to a
                        // reply of false without touching the store.
                        var scheduled = false
                        if (alarm != null) {
                            val alarmAt = alarm.atMillis
                            val alarmId = alarm.id
                            // The trigger time must be in the future, exact alarms must be
                            // allowed, and the scheduler must accept the alarm before anything is
                            // saved.
                            if (alarmAt > System.currentTimeMillis() && scheduler.canScheduleExact() && scheduler.isSeriesCurrent(alarm)) {
                                scheduler.createChannel()
                                // If the notification channel is disabled, nothing is saved or
                                // armed and the reply is false.
                                if (scheduler.isNotificationChannelEnabled()) {
                                    // The stored alarm is loaded before anything is overwritten,
                                    // so each failure branch below can write it back.
                                    val previous = scheduler.loadAlarm(alarmId)
                                    val recurrence = alarm.recurrence
                                    // Re-sending the same recurrence while its alarm is still
                                    // armed only updates the stored fields, keeps the previous
                                    // `atMillis` and does not re-arm. The reply is whatever `save`
                                    // returns.
                                    if (recurrence != null && previous != null && previous.recurrence == recurrence && scheduler.isAlarmActive(alarmId)) {
                                        // Same series is already armed: keep its next trigger time.
                                        scheduled = scheduler.saveAlarm(alarmId, alarm.copy(atMillis = previous.atMillis))
                                    } else if (!scheduler.saveAlarm(alarmId, alarm)) {
                                        scheduler.saveAlarm(alarmId, previous)
                                        scheduled = false
                                    } else if (scheduler.scheduleAlarmClock(alarm)) {
                                        if (previous != null && previous.atMillis != alarmAt) {
                                            scheduler.unschedule(previous)
                                        }
                                        // Once the new alarm is armed, any sound still playing for
                                        // this id is stopped.
                                        WallClockRescheduler.removeReminderAlarm(alarmId, null)
                                        scheduled = true
                                    } else {
                                        // Arming failed: restore the previously stored alarm.
                                        scheduler.saveAlarm(alarmId, previous)
                                        scheduled = false
                                    }
                                }
                            }
                        }
                        result.success(scheduled)
                    }
                    "supported" -> result.success(true)
                    "cancelAll" -> {
                        // Every stored alarm is loaded before the preferences are cleared, because
                        // `disarm` needs each alarm's data. Keys that do not load as an alarm are
                        // skipped.
                        val keys = scheduler.prefs.all.keys
                        val alarms = ArrayList<ReminderAlarm>()
                        for (key in keys) {
                            val stored = scheduler.loadAlarm(key)
                            if (stored != null) {
                                alarms.add(stored)
                            }
                        }
                        // `commit` writes synchronously and its result becomes the reply. The
                        // loaded alarms are disarmed even when the commit fails.
                        val commit = scheduler.prefs.edit().clear().commit()
                        val size = alarms.size
                        var i = 0
                        while (i < size) {
                            val stored = alarms[i]
                            i++
                            scheduler.unschedule(stored)
                        }
                        // Playback stops only if the playback service currently has an instance.
                        ReminderAlarmPlaybackService.instance?.stopPlayback()
                        result.success(commit)
                    }
                    "isScheduled" -> result.success(id != null && scheduler.isAlarmActive(id))
                    "authorize" -> {
                        // `activity` can be null; in that case no settings screen is opened.
                        val activity = handler() as Activity?
                        val context = scheduler.context
                        scheduler.createChannel()
                        // The checks run in a fixed order: app notifications, then the
                        // "important_reminder_alarm" channel, then exact-alarm permission. The
                        // first one that fails picks the settings screen to open. Only when all
                        // three pass does the reply become true at once.
                        val intent = when {
                            !scheduler.notificationManager.areNotificationsEnabled() -> Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                            !scheduler.isNotificationChannelEnabled() -> Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", context.packageName).putExtra("android.provider.extra.CHANNEL_ID", "important_reminder_alarm")
                            scheduler.canScheduleExact() -> {
                                result.success(true)
                                return
                            }
                            else -> Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.fromParts("package", context.packageName, null))
                        }
                        // Opening settings does not grant anything by itself, so the reply is
                        // false and the caller has to ask again after the user returns.
                        if (activity != null) {
                            try {
                                activity.startActivity(intent)
                            } catch (runtimeException: RuntimeException) {
                                // Failures such as having no activity to handle the intent are
                                // logged and do not prevent the reply of false.
                                Log.w("ReminderAlarms", "Could not open alarm settings", runtimeException)
                            }
                        }
                        result.success(false)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // Any other kind expects an `AtomicBoolean` and a `CountDownLatch` shared with a
                // thread that waits for a single "done" call.
                val succeeded = first as AtomicBoolean
                val latch = second as CountDownLatch
                // Unknown methods reply `notImplemented` and do not count down the latch, so the
                // waiting thread keeps waiting.
                if (call.method != "done") {
                    result.notImplemented()
                    return
                }
                // `succeeded` is true only when the arguments are a `Map` whose "ok" value is
                // `Boolean.TRUE`. A missing key or arguments that are not a map store false.
                succeeded.set(((call.arguments as? Map<*, *>)?.get("ok")) == java.lang.Boolean.TRUE)
                result.success(null)
                // The flag is set before `countDown`, and a latch release happens-before `await`
                // returns, so the waiting thread always sees the value stored here.
                latch.countDown()
            }
        }
    }

}
