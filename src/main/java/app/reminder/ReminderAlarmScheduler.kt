/*
 * Stores reminder alarms as JSON in a private SharedPreferences file, one entry per alarm id, and
 * registers them with AlarmManager as alarm clocks that broadcast to ReminderAlarmReceiver. A
 * PendingIntent is identified by a data URI holding the id and trigger time, so FLAG_NO_CREATE
 * lookups tell whether that exact occurrence is registered. Recurring alarms keep wall-clock hour,
 * minute and weekday, and their next trigger comes from ReminderAlarmRecurrence. A series is only
 * honoured while Flutter's shared preferences still hold its token. Changes are committed to
 * storage first and only then applied to AlarmManager, so a failed commit leaves the old
 * registration in place.
 */
package app.reminder

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.util.Log
import com.lorvobex.R
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService
import com.lorvobex.lorvobex_flutter.ReminderAlarmReceiver
import java.time.DayOfWeek
import java.time.LocalTime
import org.json.JSONException
import org.json.JSONObject

internal class ReminderAlarmScheduler(val context: Context) {
    val alarmManager = context.getSystemService(AlarmManager::class.java)!!
    val notificationManager = context.getSystemService(NotificationManager::class.java)!!
    /**
     * rescheduleAll treats every key in this file as an alarm id.
     */
    val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * True only when app notifications are on and the channel exists and has not been set to
     * IMPORTANCE_NONE by the user.
     */
    fun isNotificationChannelEnabled(): Boolean {
        val channel = notificationManager.getNotificationChannel(CHANNEL_ID)
        return notificationManager.areNotificationsEnabled() &&
            channel != null &&
            channel.importance != NotificationManager.IMPORTANCE_NONE
    }

    /**
     * Before Android 12, exact alarms need no special permission, so the check always passes
     * there.
     */
    fun canScheduleExact(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            alarmManager.canScheduleExactAlarms()

    /**
     * The queue entry is removed even when nothing is stored, and a missing alarm counts as
     * success. Otherwise the result is the commit outcome, while AlarmManager is cleared
     * regardless of that outcome.
     */
    fun cancelAlarm(id: String): Boolean {
        val existing = loadAlarm(id)
        WallClockRescheduler.removeReminderAlarm(id, null)
        if (existing == null) return true
        val saved = saveAlarm(id, alarm = null)
        unschedule(existing)
        return saved
    }

    /**
     * FLAG_NO_CREATE yields null when no matching intent exists. Cancelling the PendingIntent
     * itself makes later NO_CREATE lookups return null.
     */
    fun unschedule(alarm: ReminderAlarm) {
        val pendingIntent = buildPendingIntent(
            alarm,
            PendingIntent.FLAG_NO_CREATE
        ) ?: return
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    /**
     * The stored alarm must still carry expectedAtMillis. If it was already advanced or replaced,
     * the call yields null, so a duplicate or outdated delivery does not ring.
     */
    fun advanceAlarm(
        expectedAtMillis: Long,
        id: String
    ): ReminderAlarm? {
        val existing = loadAlarm(id)?.takeIf {
            it.atMillis == expectedAtMillis
        } ?: return null
        if (!isSeriesCurrent(existing)) {
            cancelAlarm(id)
            return null
        }
        // Example with the one-hour skip window: a daily alarm expected at 07:00 but handled at
        // 08:30 is moved on and yields null, whereas a one-shot alarm is always returned, because
        // next is null.
        val now = System.currentTimeMillis()
        // The next trigger is computed from the later of now and the expected time. A one-shot
        // alarm gets next = null, which saveAlarm turns into a removal.
        val next = existing.recurrence?.let {
            existing.withAtMillis(
                ReminderAlarmRecurrence.nextTriggerMillis(
                    it,
                    maxOf(now, expectedAtMillis)
                )
            )
        }
        // Storage is updated before AlarmManager is touched, so a failed commit leaves the current
        // registration alone.
        if (!saveAlarm(id, next)) return null
        unschedule(existing)
        // Without exact-alarm permission the next occurrence stays stored only, and rescheduleAll
        // can register it later.
        if (next != null && canScheduleExact()) {
            scheduleAlarmClock(next)
        }
        // A recurring alarm missed by more than the skip window is moved on without ringing.
        return existing.takeIf { next == null || expectedAtMillis >= now - SKIP_AFTER_MILLIS }
    }

    fun createChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.reminder_alarm_channel),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            // The channel itself is silent and does not vibrate.
            setSound(null, null)
            enableVibration(false)
        }
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * An alarm without a series key is always current, and one with a key but no token never is.
     * Otherwise the suspended flag must be false and the token stored under
     * "flutter.reminder_alarm_series_token/<key>" must be equal.
     */
    fun isSeriesCurrent(alarm: ReminderAlarm): Boolean {
        val key = alarm.seriesKey ?: return true
        val token = alarm.seriesToken ?: return false
        val values = context.getSharedPreferences(
            FLUTTER_PREFS_NAME,
            Context.MODE_PRIVATE
        )
        return !values.getBoolean(FLUTTER_SERIES_SUSPENDED, false) &&
            values.getString(FLUTTER_SERIES_TOKEN_PREFIX + key, null) == token
    }

    fun isAlarmActive(id: String): Boolean {
        // An alarm that is currently ringing counts as active.
        if (ReminderAlarmPlaybackService.instance?.activeAlarms?.containsKey(id) == true) return true
        val alarm = loadAlarm(id) ?: return false
        // A stored alarm is active only if it is still in the future, exact alarms are allowed,
        // the channel is enabled and its PendingIntent is registered.
        return alarm.atMillis > System.currentTimeMillis() &&
            canScheduleExact() &&
            isNotificationChannelEnabled() &&
            buildPendingIntent(alarm, PendingIntent.FLAG_NO_CREATE) != null
    }

    fun buildPendingIntent(
        alarm: ReminderAlarm,
        flags: Int
    ): PendingIntent? {
        val intent = Intent(context, ReminderAlarmReceiver::class.java)
            .setAction(Companion.ACTION)
            .setData(Uri.Builder()
                .scheme(DATA_SCHEME)
                .authority(DATA_AUTHORITY)
                .appendPath(alarm.id)
                .appendPath(alarm.atMillis.toString())
                .build())
            .putExtra(EXTRA_ID, alarm.id)
            .putExtra(EXTRA_AT_MILLIS, alarm.atMillis)
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or flags
        )
    }

    /**
     * A wallHour or wallMinute that is missing or out of range (default -1) means no recurrence.
     * wallWeekday 0 means every day, and 1..7 map to Monday..Sunday. A missing alarmAtMillis,
     * title or stopLabel throws, and the entry then reads as null.
     */
    fun loadAlarm(id: String): ReminderAlarm? {
        val rawAlarm = prefs.getString(id, null) ?: return null
        return try {
            val json = JSONObject(rawAlarm)
            val wallHour = json.optInt("wallHour", -1)
            val wallMinute = json.optInt("wallMinute", -1)
            val wallWeekday = json.optInt("wallWeekday", 0)
            val recurrence = if (wallHour in 0..23 &&
                wallMinute in 0..59 &&
                wallWeekday in 0..7
            ) {
                ReminderAlarmRecurrence(
                    LocalTime.of(wallHour, wallMinute),
                    if (wallWeekday == 0) {
                        null
                    } else {
                        DayOfWeek.of(wallWeekday)
                    }
                )
            } else {
                null
            }
            ReminderAlarm(
                id = id,
                atMillis = json.getLong("alarmAtMillis"),
                title = json.getString("title"),
                stopLabel = json.getString("stopLabel"),
                recurrence = recurrence,
                seriesKey = json.optString("seriesKey")
                    .takeIf { it.isNotEmpty() },
                seriesToken = json.optString("seriesToken")
                    .takeIf { it.isNotEmpty() }
            )
        } catch (error: JSONException) {
            Log.w(LOG_TAG, "Could not read reminder alarm", error)
            null
        }
    }

    fun scheduleAlarmClock(alarm: ReminderAlarm): Boolean {
        // FLAG_UPDATE_CURRENT reuses a matching intent and refreshes its extras.
        val pendingIntent = buildPendingIntent(
            alarm,
            PendingIntent.FLAG_UPDATE_CURRENT
        ) ?: return false
        val launchIntent = context.packageManager
            .getLaunchIntentForPackage(context.packageName)
            ?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // This launches the app when the user taps the alarm-clock info. If the package has no
        // launch intent, it stays null.
        val showPendingIntent = launchIntent?.let {
            PendingIntent.getActivity(
                context,
                0,
                it,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        return try {
            alarmManager.setAlarmClock(
                AlarmManager.AlarmClockInfo(
                    alarm.atMillis,
                    showPendingIntent
                ),
                pendingIntent
            )
            true
        } catch (error: RuntimeException) {
            // The intent created above is cancelled on failure, so NO_CREATE lookups do not report
            // an alarm that AlarmManager never accepted.
            pendingIntent.cancel()
            Log.w(LOG_TAG, "Could not schedule reminder alarm", error)
            false
        }
    }

    fun rescheduleAll(force: Boolean) {
        val now = System.currentTimeMillis()
        // A snapshot of the keys is iterated because cancelAlarm and saveAlarm edit the same
        // preferences during the loop.
        prefs.all.keys.toList().forEach { id ->
            val alarm = loadAlarm(id) ?: return@forEach
            val alarmAtMillis = alarm.atMillis
            if (!isSeriesCurrent(alarm)) {
                cancelAlarm(id)
                return@forEach
            }
            val recurrence = alarm.recurrence
            // A recurring alarm is moved to its next trigger when forced, when it was missed by
            // more than an hour, or when it is due but no PendingIntent is registered. Example at
            // 10:00: a daily 09:30 alarm whose intent still exists is left for the receiver.
            if (recurrence != null &&
                (
                    force ||
                        alarmAtMillis < now - SKIP_AFTER_MILLIS ||
                        (
                            alarmAtMillis <= now &&
                                buildPendingIntent(
                                    alarm,
                                    PendingIntent.FLAG_NO_CREATE
                                ) == null
                            )
                    )
            ) {
                val next = alarm.withAtMillis(
                    ReminderAlarmRecurrence.nextTriggerMillis(
                        recurrence,
                        now
                    )
                )
                // If the commit fails, the old registration is kept.
                if (saveAlarm(id, next)) {
                    unschedule(alarm)
                    if (canScheduleExact() &&
                        isNotificationChannelEnabled()
                    ) {
                        scheduleAlarmClock(next)
                    }
                }
                return@forEach
            }
            when {
                // A one-shot alarm, or a recurring alarm not moved on above, is cancelled when it
                // is over an hour late. Example: due at 08:30 and checked at 10:00. One that is
                // due but within the hour is left alone, and a future one is registered only if
                // allowed.
                alarmAtMillis < now - SKIP_AFTER_MILLIS ->
                    cancelAlarm(id)
                alarmAtMillis <= now -> Unit
                canScheduleExact() && isNotificationChannelEnabled() ->
                    scheduleAlarmClock(alarm)
            }
        }
    }

    fun saveAlarm(id: String, alarm: ReminderAlarm?): Boolean {
        val editor = prefs.edit()
        if (alarm == null) {
            editor.remove(id)
        } else {
            // JSONObject.put with a null value removes the key, so a missing seriesKey or
            // seriesToken is simply not written.
            val json = JSONObject()
                .put("alarmAtMillis", alarm.atMillis)
                .put("title", alarm.title)
                .put("stopLabel", alarm.stopLabel)
                .put("seriesKey", alarm.seriesKey)
                .put("seriesToken", alarm.seriesToken)
            alarm.recurrence?.let { recurrence ->
                json
                    .put("wallHour", recurrence.time.hour)
                    .put("wallMinute", recurrence.time.minute)
                    .put("wallWeekday", recurrence.weekday?.value ?: 0)
            }
            editor.putString(id, json.toString())
        }
        // commit writes synchronously and reports whether the write succeeded, which callers use
        // before touching AlarmManager.
        return editor.commit()
    }

    companion object {
        const val ACTION = "com.lorvobex.lorvobex_flutter.RING_REMINDER_ALARM"
        const val CHANNEL_ID = "important_reminder_alarm"
        const val EXTRA_ID = "alarmId"
        const val EXTRA_AT_MILLIS = "alarmAtMillis"
        /**
         * Name of the preferences file used by Flutter's shared_preferences plugin, whose keys
         * carry the "flutter." prefix.
         */
        const val FLUTTER_PREFS_NAME = "FlutterSharedPreferences"
        private const val DATA_SCHEME = "lorvobex-alarm"
        private const val DATA_AUTHORITY = "ring"
        private const val FLUTTER_SERIES_SUSPENDED =
            "flutter.reminder_alarm_series_suspended"
        private const val FLUTTER_SERIES_TOKEN_PREFIX =
            "flutter.reminder_alarm_series_token/"
        private const val LOG_TAG = "ReminderAlarms"
        private const val PREFS_NAME = "reminder_alarms"
        /**
         * One hour.
         */
        private const val SKIP_AFTER_MILLIS = 60L * 60 * 1000
    }
}
