/*
 * Answers reminder-alarm method-channel calls from Flutter when kind is 21. It casts first to the
 * scheduler and second to a function that returns the current Activity or null. A "schedule" call
 * is checked and turned into a ReminderAlarm. It must then pass a chain of checks that stops at
 * the first failure before the entry is stored and an alarm clock is set, and the stored entry is
 * rolled back if either step fails. "cancel", "isScheduled" and "cancelAll" read or clear the
 * scheduler's stored entries and pending intents, while "authorize" sends the user to the first
 * settings screen that still blocks delivery.
 */
package app.dispatch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import app.alarm.ReminderAlarm
import app.alarm.ReminderAlarmRecurrence
import app.alarm.ReminderAlarmScheduler
import app.reminder.WallClockRescheduler
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/** Shared callback whose behaviour is selected by [kind]; [first] and [second] are the captured values. */
class ReminderHandler(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : MethodChannel.MethodCallHandler {

    /**
     * Within kind 21 every method name gets exactly one reply, and unknown names are answered with
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            21 -> {
                // If first or second holds a different type, the cast throws a ClassCastException
                // before any reply is sent.
                val scheduler = first as ReminderAlarmScheduler
                @Suppress("UNCHECKED_CAST")
                val pluginHandler = second as () -> Activity?
                val id = call.argument<String>("id")
                when (call.method) {
                    "cancel" -> result.success(id != null && scheduler.cancelAlarm(id))
                    "schedule" -> {
                        val atMillis = call.argument<Number>("atMillis")?.toLong()
                        val title = call.argument<String>("title")
                        val stopLabel = call.argument<String>("stopLabel")
                        // Only a Boolean true counts here; a missing flag, null or any other value
                        // leaves that recurrence off.
                        val daily = call.argument<Any?>("daily") == true
                        val weekly = call.argument<Any?>("weekly") == true
                        // wallClock is null when a required field is missing or blank, or when
                        // daily and weekly are both set, so one alarm never carries two
                        // recurrences.
                        val wallClock = if (
                            !id.isNullOrBlank() &&
                            atMillis != null && !title.isNullOrBlank() &&
                            !stopLabel.isNullOrBlank() && !(daily && weekly)
                        ) {
                            // Missing wall-clock fields default to atMillis read in the device's
                            // current zone. For example, an atMillis that falls on a Monday at
                            // 07:30 local time gives hour 7, minute 30 and weekday 1, since
                            // DayOfWeek numbers Monday 1 through Sunday 7.
                            val clock = Instant.ofEpochMilli(atMillis)
                                .atZone(ZoneId.systemDefault())
                            val wallHour = call.argument<Int>("wallHour") ?: clock.hour
                            val wallMinute = call.argument<Int>("wallMinute") ?: clock.minute
                            val wallWeekday = call.argument<Int>("wallWeekday") ?: clock.dayOfWeek.value
                            // The ranges are checked only for recurring alarms, the only case that
                            // builds a LocalTime or DayOfWeek; those would throw on values such as
                            // hour 24 or weekday 0. A one-shot alarm ignores the wall fields.
                            if ((daily || weekly) &&
                                (wallHour !in 0..23 || wallMinute !in 0..59 ||
                                    (weekly && wallWeekday !in 1..7))
                            ) {
                                null
                            } else {
                                // A daily alarm carries a time with no weekday, and a weekly one
                                // adds DayOfWeek.of(wallWeekday), so weekday 3 becomes Wednesday.
                                val recurrence = if (!daily && !weekly) null else LocalTime
                                    .of(wallHour, wallMinute).let { time ->
                                        ReminderAlarmRecurrence(
                                            time = time,
                                            weekday = if (weekly) {
                                                DayOfWeek.of(wallWeekday)
                                            } else {
                                                null
                                            },
                                        )
                                    }
                                ReminderAlarm(
                                    id = id,
                                    atMillis = atMillis,
                                    title = title,
                                    stopLabel = stopLabel,
                                    recurrence = recurrence,
                                    seriesKey = call.argument("seriesKey"),
                                    seriesToken = call.argument("seriesToken"),
                                )
                            }
                        } else { null }
                        // The && chain short-circuits. A missing alarm, a time not after now, no
                        // exact-alarm permission or a series that is not current ends it with
                        // false before anything is written.
                        val scheduled = wallClock != null &&
                            wallClock.atMillis > System.currentTimeMillis() && scheduler.canScheduleExact() &&
                            scheduler.isSeriesCurrent(wallClock) && run {
                                // The channel is created on every schedule attempt, before its
                                // enabled state is read.
                                scheduler.createChannel()
                                scheduler.isChannelEnabled() && run {
                                // staleToken is the entry previously stored under this id, or
                                // null, and it is what gets written back on failure.
                                val staleToken = scheduler.loadAlarm(wallClock.id)
                                // When the same recurrence is already stored and its alarm is
                                // active, only the stored data is replaced. The old atMillis is
                                // kept and no new alarm clock is set, so the pending next firing
                                // stays as it was, and the reply is the result of that save.
                                val preserveDelivery = wallClock.recurrence != null &&
                                    staleToken?.recurrence == wallClock.recurrence &&
                                    scheduler.isAlarmActive(wallClock.id)
                                if (preserveDelivery) {
                                    scheduler.saveAlarm(
                                        wallClock.id,
                                        wallClock.copy(atMillis = staleToken!!.atMillis),
                                    )
                                } else {
                                // The entry is written before the alarm clock is set; if the save
                                // fails, the old entry is written back and nothing is scheduled.
                                val saved = scheduler.saveAlarm(wallClock.id, wallClock)
                                if (!saved) {
                                    // Restore the previous entry.
                                    scheduler.saveAlarm(wallClock.id, staleToken)
                                    false
                                } else if (scheduler.scheduleAlarmClock(wallClock)) {
                                    // The previous pending intent is cancelled only when its time
                                    // differs from the new alarm's; with equal times it is left
                                    // alone.
                                    if (staleToken != null && staleToken.atMillis != wallClock.atMillis) {
                                        scheduler.cancelPendingIntent(staleToken)
                                    }
                                    WallClockRescheduler.removeReminderAlarm(wallClock.id, null)
                                    true
                                } else {
                                    // A failed alarm-clock call also writes back the previous
                                    // entry, which may be null, and the reply is false.
                                    scheduler.saveAlarm(wallClock.id, staleToken)
                                    false
                                }
                                }
                            }
                            }
                        result.success(scheduled)
                    }
                    "supported" -> result.success(true)
                    "cancelAll" -> {
                        // Entries are loaded before the preferences are cleared, because the
                        // cleared store could no longer supply the alarms whose pending intents
                        // must be cancelled. Keys that do not load as an alarm are dropped by
                        // mapNotNull.
                        val preferences = scheduler.preferences
                        val scheduled = preferences.all.keys.mapNotNull { scheduler.loadAlarm(it) }
                        // commit writes synchronously and its Boolean becomes the reply. The
                        // cancellations and the playback stop below run whatever it returned.
                        val cancelled = preferences.edit().clear().commit()
                        scheduled.forEach(scheduler::cancelPendingIntent)
                        ReminderAlarmPlaybackService.instance?.stopPlayback()
                        result.success(cancelled)
                    }
                    "isScheduled" -> result.success(id != null && scheduler.isAlarmActive(id))
                    "authorize" -> {
                        // The activity may be null; then no screen is opened, but the reply is
                        // still false.
                        val activity = pluginHandler()
                        val context = scheduler.context
                        scheduler.createChannel()
                        // Checks run in order, so the first blocker wins: app notifications off,
                        // then the channel off, then exact alarms not allowed. Only when none
                        // applies is true returned early, which skips the launch below.
                        val intent = when {
                            !scheduler.notificationManager.areNotificationsEnabled() -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                            !scheduler.isChannelEnabled() -> Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                                .putExtra(Settings.EXTRA_CHANNEL_ID, "important_reminder_alarm")
                            scheduler.canScheduleExact() -> {
                                result.success(true)
                                return
                            }
                            else -> Intent(
                                Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                Uri.fromParts("package", context.packageName, null),
                            )
                        }
                        if (activity != null) {
                            try {
                                // Starting the settings activity can throw, for example when no
                                // activity handles the action; the error is logged and not passed
                                // to Flutter.
                                activity.startActivity(intent)
                            } catch (e: RuntimeException) {
                                Log.w("ReminderAlarms", "Could not open alarm settings", e)
                            }
                        }
                        // false tells the caller that something still blocks delivery, whether or
                        // not a screen was opened.
                        result.success(false)
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
