/*
 * Stores reminder alarms as one JSON entry per id in private preferences and arms them as
 * AlarmManager alarm-clock broadcasts to ReminderAlarmReceiver. saveAlarm and loadAlarm convert
 * between JSON and ReminderAlarm. rescheduleAll re-arms or drops every stored entry, and
 * rescheduleAlarm advances one alarm that is due. Each broadcast is identified by the alarm id and
 * its due time, so the intent built from the old alarm must be cancelled when an alarm moves.
 * Alarms in a series stay valid only while isSeriesCurrent finds their token in the Flutter
 * preferences.
 */
package app.alarm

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
import app.reminder.WallClockRescheduler
import com.lorvobex.R
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService
import com.lorvobex.lorvobex_flutter.ReminderAlarmReceiver
import java.time.DayOfWeek
import java.time.LocalTime
import org.json.JSONException
import org.json.JSONObject

internal class ReminderAlarmScheduler(
    val context: Context,
) {
    /**
     * Both services are asserted non-null, so construction throws if either one is missing.
     */
    private val alarmManager = context.getSystemService(AlarmManager::class.java)!!
    val notificationManager = context.getSystemService(NotificationManager::class.java)!!
    /**
     * Every key is read as an alarm id whose value is the JSON that saveAlarm writes.
     */
    val preferences: SharedPreferences =
        context.getSharedPreferences("reminder_alarms", Context.MODE_PRIVATE)

    fun createChannel() {
        val channel =
            NotificationChannel(
                "important_reminder_alarm",
                context.getString(R.string.reminder_alarm_channel),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                setSound(null, null)
                enableVibration(false)
            }
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Before Android 12, exact alarms need no special permission.
     */
    fun canScheduleExact(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()

    /**
     * A channel that was never created counts as importance none, so this returns false until
     * createChannel has run.
     */
    fun isChannelEnabled(): Boolean =
        notificationManager.areNotificationsEnabled() &&
            (
                notificationManager.getNotificationChannel("important_reminder_alarm")
                    ?.importance ?: NotificationManager.IMPORTANCE_NONE
            ) != NotificationManager.IMPORTANCE_NONE

    /**
     * An alarm that is playing counts as active even if its stored entry has already moved.
     * Otherwise the stored alarm must lie in the future, be schedulable, and still have a
     * registered broadcast.
     */
    fun isAlarmActive(id: String): Boolean {
        if (ReminderAlarmPlaybackService.instance?.activeAlarms?.containsKey(id) == true) return true
        val alarm = loadAlarm(id) ?: return false
        return alarm.atMillis > System.currentTimeMillis() &&
            canScheduleExact() &&
            isChannelEnabled() &&
            buildPendingIntent(alarm, PendingIntent.FLAG_NO_CREATE) != null
    }

    fun rescheduleAll(deliverMissed: Boolean) {
        val now = System.currentTimeMillis()
        // The keys are copied first because cancelling or saving an alarm edits these same
        // preferences during the loop.
        preferences.all.keys.toList().forEach { id ->
            val alarm = loadAlarm(id) ?: return@forEach
            val due = alarm.atMillis
            if (!isSeriesCurrent(alarm)) {
                cancelAlarm(id)
                return@forEach
            }

            val recurring = alarm.recurrence
            // A recurring alarm moves to its next occurrence when missed delivery is asked for,
            // when it is over an hour late, or when it is due but its broadcast is gone. For
            // example, a daily 07:00 alarm checked at 09:00 moves to tomorrow 07:00.
            if (recurring != null &&
                (
                    deliverMissed ||
                        due < now - 60L * 60L * 1000L ||
                        (due <= now && buildPendingIntent(alarm, PendingIntent.FLAG_NO_CREATE) == null)
                )
            ) {
                val next = alarm.copy(atMillis = ReminderAlarmRecurrence.nextAlarmMillis(recurring, now))
                // The old intent is cancelled only after the new time is committed, so a failed
                // write leaves the previous alarm armed.
                if (saveAlarm(id, next)) {
                    cancelPendingIntent(alarm)
                    if (canScheduleExact() && isChannelEnabled()) {
                        scheduleAlarmClock(next)
                    }
                }
                return@forEach
            }
            // A one-off alarm more than an hour late is dropped. One due within the last hour
            // stays stored but is not re-armed.
            if (due < now - 60L * 60L * 1000L) {
                cancelAlarm(id)
            } else if (due > now && canScheduleExact() && isChannelEnabled()) {
                scheduleAlarmClock(alarm)
            }
        }
    }

    /**
     * Acts only when the stored time equals dueAt, so a stale or repeated broadcast returns null.
     * A one-off alarm is removed from storage, because saveAlarm with null deletes its key.
     */
    fun rescheduleAlarm(
        dueAt: Long,
        id: String,
    ): ReminderAlarm? {
        val alarm =
            loadAlarm(id)
                ?.takeIf { it.atMillis == dueAt }
                ?: return null
        if (!isSeriesCurrent(alarm)) {
            cancelAlarm(id)
            return null
        }

        val now = System.currentTimeMillis()
        val next =
            alarm.recurrence?.let {
                // Counting from the later of now and dueAt keeps the next occurrence after the one
                // being delivered. For example, a daily 08:00 alarm handled at 07:59:59 counts
                // from 08:00, which is not after itself, so it moves to tomorrow.
                alarm.copy(atMillis = ReminderAlarmRecurrence.nextAlarmMillis(it, maxOf(now, dueAt)))
            }
        if (!saveAlarm(id, next)) return null
        cancelPendingIntent(alarm)
        if (next != null && canScheduleExact()) {
            scheduleAlarmClock(next)
        }
        // A recurring alarm that is more than an hour overdue does not ring.
        return alarm.takeIf { next == null || dueAt >= now - 60L * 60L * 1000L }
    }

    /**
     * An alarm without a series key always passes. A keyed alarm fails if it has no token, if the
     * global suspend flag is set, or if the token stored under its key differs.
     */
    fun isSeriesCurrent(alarm: ReminderAlarm): Boolean {
        val key = alarm.seriesKey ?: return true
        val token = alarm.seriesToken ?: return false
        val nativePreferences =
            context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        if (nativePreferences.getBoolean("flutter.reminder_alarm_series_suspended", false)) {
            return false
        }
        return nativePreferences.getString("flutter.reminder_alarm_series_token/$key", null) ==
            token
    }

    /**
     * Returns false if the broadcast cannot be built or if AlarmManager throws. In that case the
     * new intent is cancelled, so isAlarmActive will not find it.
     */
    fun scheduleAlarmClock(alarm: ReminderAlarm): Boolean {
        val pendingIntent =
            buildPendingIntent(alarm, PendingIntent.FLAG_UPDATE_CURRENT) ?: return false
        val showIntent =
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                PendingIntent.getActivity(
                    context,
                    0,
                    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    PendingIntent.FLAG_IMMUTABLE,
                )
            }
        return try {
            alarmManager.setAlarmClock(
                AlarmManager.AlarmClockInfo(alarm.atMillis, showIntent),
                pendingIntent,
            )
            true
        } catch (error: RuntimeException) {
            pendingIntent.cancel()
            Log.w("ReminderAlarms", "Could not schedule reminder alarm", error)
            false
        }
    }

    /**
     * The id is cleared from WallClockRescheduler even when nothing is stored. Returns true if
     * there was no entry, otherwise whether the removal was committed.
     */
    fun cancelAlarm(id: String): Boolean {
        val alarm = loadAlarm(id)
        WallClockRescheduler.removeReminderAlarm(id, null)
        if (alarm == null) return true
        val stored = saveAlarm(id, null)
        cancelPendingIntent(alarm)
        return stored
    }

    fun cancelPendingIntent(alarm: ReminderAlarm) {
        // NO_CREATE only finds an existing intent, so this does nothing for an alarm never armed
        // at this exact time.
        val pendingIntent =
            buildPendingIntent(alarm, PendingIntent.FLAG_NO_CREATE) ?: return
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    /**
     * Every broadcast uses request code 0, so the data URI holding the id and due time tells them
     * apart. Extras do not count in PendingIntent matching, so an alarm moved to a new time gets a
     * different PendingIntent.
     */
    private fun buildPendingIntent(
        alarm: ReminderAlarm,
        flags: Int,
    ): PendingIntent? {
        val intent =
            Intent(context, ReminderAlarmReceiver::class.java).apply {
                action = "com.lorvobex.lorvobex_flutter.RING_REMINDER_ALARM"
                data =
                    Uri.Builder()
                        .scheme("lorvobex-alarm")
                        .authority("ring")
                        .appendPath(alarm.id)
                        .appendPath(alarm.atMillis.toString())
                        .build()
                putExtra("alarmId", alarm.id)
                putExtra("alarmAtMillis", alarm.atMillis)
            }
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            flags or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * Passing null removes the entry. commit blocks until the write finishes and reports whether
     * it succeeded.
     */
    fun saveAlarm(
        id: String,
        alarm: ReminderAlarm?,
    ): Boolean {
        val editor = preferences.edit()
        if (alarm == null) {
            editor.remove(id)
        } else {
            // A null series key or token is dropped by put, and loadAlarm reads it back as null.
            val stored =
                JSONObject()
                    .put("alarmAtMillis", alarm.atMillis)
                    .put("title", alarm.title)
                    .put(
                        "stopLabel",
                        alarm.stopLabel,
                    )
                    .put("seriesKey", alarm.seriesKey)
                    .put("seriesToken", alarm.seriesToken)
            // The weekday is stored as DayOfWeek's 1 to 7, and 0 means every day.
            alarm.recurrence?.let {
                stored
                    .put("wallHour", it.time.hour)
                    .put("wallMinute", it.time.minute)
                    .put(
                        "wallWeekday",
                        it.weekday?.value ?: 0,
                    )
            }
            editor.putString(id, stored.toString())
        }
        return editor.commit()
    }

    fun loadAlarm(id: String): ReminderAlarm? {
        val stored = preferences.getString(id, null) ?: return null
        return try {
            val value = JSONObject(stored)
            // Missing wall fields default to -1, which gives no recurrence. For example, hour 7,
            // minute 30 and weekday 0 restore a daily 07:30 alarm, and weekday 3 gives a Wednesday
            // one.
            val wallHour = value.optInt("wallHour", -1)
            val wallMinute = value.optInt("wallMinute", -1)
            val wallWeekday = value.optInt("wallWeekday", 0)
            val recurrence =
                if (
                    wallHour in 0..23 &&
                    wallMinute in 0..59 &&
                    wallWeekday in 0..7
                ) {
                    ReminderAlarmRecurrence(
                        time = LocalTime.of(wallHour, wallMinute),
                        weekday = if (wallWeekday == 0) null else DayOfWeek.of(wallWeekday),
                    )
                } else {
                    null
                }
            // A missing alarmAtMillis, title or stopLabel throws JSONException, so the entry is
            // logged and read as absent.
            ReminderAlarm(
                id = id,
                atMillis = value.getLong("alarmAtMillis"),
                title = value.getString("title"),
                stopLabel = value.getString("stopLabel"),
                recurrence = recurrence,
                seriesKey =
                    value
                        .optString("seriesKey")
                        .takeIf { it.isNotEmpty() },
                seriesToken =
                    value
                        .optString("seriesToken")
                        .takeIf { it.isNotEmpty() },
            )
        } catch (error: JSONException) {
            Log.w("ReminderAlarms", "Could not read reminder alarm", error)
            null
        }
    }
}
