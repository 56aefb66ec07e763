/*
 * Rebuilds exact wall-clock alarms from a JSON snapshot of reminder slots kept in the Flutter
 * shared preferences, and takes over ids the Flutter notifications plugin may also have scheduled.
 * rescheduleFromSnapshot reads the snapshot and gets a plan from buildAlarmPlan, which applies
 * meal overrides and cancellations from loadMealOverrides. It then cancels explicitly suppressed
 * ids, schedules each planned alarm and cancels the plugin's alarm under the same id, and drops
 * stale ids only when the plan is complete. The ids it owns are persisted by saveNativeState, and
 * cancelNativeAlarms reads them back to tear everything down. Both entry points lock the object,
 * so a cancel and a reschedule never interleave.
 */
package app.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.dexterous.flutterlocalnotifications.ScheduledNotificationReceiver
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService
import com.lorvobex.lorvobex_flutter.WallClockAlarmReceiver
import java.time.LocalDate
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject
import ru.ok.tracer.utils.TracerLoggerDelegate

/**
 * Нативное перепланирование wall-clock AlarmManager-алармов из snapshot.
 */
object WallClockRescheduler : TracerLoggerDelegate {
    private const val TAG = "WallClockNativeResched"
    private const val PREFS_NAME = "FlutterSharedPreferences"
    private const val KEY_SNAPSHOT = "flutter.lorvobex_wall_clock_snapshot"
    private const val KEY_NATIVE_IDS = "flutter.lorvobex_wall_clock_native_ids"
    private const val KEY_NATIVE_ACTIVE = "flutter.lorvobex_wall_clock_native_active"

    /**
     * Works on a clone, so the caller's calendar is never moved and buildAlarmPlan can keep
     * advancing its base day while taking candidates from it; the date and time zone are kept.
     */
    @JvmStatic
    public fun withTimeOfDay(
        source: Calendar,
        hour: Int,
        minute: Int
    ): Calendar {
        val result = source.clone() as Calendar
        result.set(Calendar.HOUR_OF_DAY, hour)
        result.set(Calendar.MINUTE, minute)
        result.set(Calendar.SECOND, 0)
        result.set(Calendar.MILLISECOND, 0)
        return result
    }

    /**
     * Turns each slot into at most daysAhead future occurrences, each keyed by an id derived from
     * the slot prefix and the day. Meal occurrences that are cancelled, or moved by an override to
     * now or earlier, go to suppressedMealIds instead of the plan. A malformed slot throws
     * IllegalArgumentException and fails the whole plan. The result is marked incomplete only when
     * meal exceptions could not be read.
     */
    @JvmStatic
    public fun buildAlarmPlan(
        slots: JSONArray,
        now: Calendar,
        prefs: SharedPreferences
    ): AlarmPlan {
        // Insertion order is slot order and then day order, and rescheduleFromSnapshot schedules
        // alarms in that order.
        val planned = LinkedHashMap<Int, PlannedAlarm>()
        val suppressedMealIds = LinkedHashSet<Int>()
        var exceptionsAvailable = true
        // При ошибке чтения исключений план считается неполным.
        val mealExceptions = lazy<MealExceptions?> {
            try {
                loadMealOverrides(prefs)
            } catch (e: Exception) {
                // Being lazy, preferences are read only once a meal slot appears; after a failure
                // the cached value stays null for every later meal slot.
                exceptionsAvailable = false
                null
            }
        }

        for (i in 0 until slots.length()) {
            val slot = slots.getJSONObject(i)
            val hour = slot.getInt("hour")
            val minute = slot.getInt("minute")
            // A missing value means 14 days; out-of-range values are clamped, e.g. 0 becomes 1 and
            // 90 becomes 60.
            val daysAhead = slot.optInt("daysAhead", 14).coerceIn(1, 60)
            // Weekday uses ISO numbering, 1 = Monday; when absent, every day qualifies.
            val weekday = if (slot.has("weekday")) slot.getInt("weekday") else null
            val idKeyPrefix = slot.getString("idKeyPrefix")
            val title = slot.getString("title")
            val body = slot.getString("body")
            val payload = slot.getString("payload")
            val channelId = slot.getString("channelId")

            if (hour !in 0..23 || minute !in 0..59) {
                throw IllegalArgumentException("Invalid wall-clock time")
            }
            if (weekday != null && weekday !in 1..7) {
                throw IllegalArgumentException("Invalid wall-clock weekday")
            }
            if (idKeyPrefix.isBlank() || channelId.isBlank()) {
                throw IllegalArgumentException("Missing alarm identity")
            }
            // A meal id is derived only for a weekly slot on meal_schedule_channel with no fixed
            // date, whose payload is "meal_schedule_<x>" with non-empty x and whose idKeyPrefix is
            // exactly "meal_<x>"; e.g. payload "meal_schedule_lunch" with prefix "meal_lunch"
            // gives "lunch".
            val mealId = payload
                .takeIf { channelId == "meal_schedule_channel" && weekday != null }
                ?.substringAfter("meal_schedule_")
                ?.takeIf { slot.optString("date", "").isEmpty() && payload.startsWith("meal_schedule_") && it.isNotEmpty() && idKeyPrefix == "meal_$it" }
            val exceptions = mealId?.let { mealExceptions.value }
            // When exceptions could not be loaded, a meal slot yields no alarms at all, and the
            // incomplete plan keeps its old ids from being treated as stale.
            if (mealId != null && exceptions == null) {
                continue
            }

            // Начинаем со snapshot now, чтобы расчёт не зависел от текущей минуты.
            val base = now.clone() as Calendar
            base.set(Calendar.HOUR_OF_DAY, 0)
            base.set(Calendar.MINUTE, 0)
            base.set(Calendar.SECOND, 0)
            base.set(Calendar.MILLISECOND, 0)

            val specificDate = slot.optString("date", "")
            if (specificDate.isNotEmpty()) {
                // Expects year-month-day with numeric parts; a non-numeric part throws
                // NumberFormatException, and the month is shifted to Calendar's 0-based form.
                val parts = specificDate.split("-").map { it.toInt() }
                if (parts.size != 3) throw IllegalArgumentException("Invalid wall-clock date")
                base.set(parts[0], parts[1] - 1, parts[2])
            }

            var scheduled = 0
            // Meal slots get one extra iteration when today's time has already passed.
            val maxIterations = if (mealId != null) {
                // Example: with daysAhead 14, a slot at 08:00 and now at 20:00, today's candidate
                // is already past, so 15 days are examined.
                daysAhead + if (withTimeOfDay(base, hour, minute).after(now)) 0 else 1
            } else {
                // Non-meal slots may examine up to 14 extra days to collect daysAhead future
                // occurrences.
                daysAhead + 14
            }
            var iterations = 0

            // Every examined day counts as an iteration, including days skipped for a weekday
            // mismatch, so a weekly slot gets only as many alarms as matching days fall within
            // maxIterations.
            while (scheduled < daysAhead && iterations < maxIterations) {
                iterations++
                val candidate = withTimeOfDay(base, hour, minute)

                if (weekday != null) {
                    // Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday.
                    // ISO weekday used here: 1 = Monday ... 7 = Sunday.
                    val iso = when (candidate[Calendar.DAY_OF_WEEK]) {
                        Calendar.MONDAY -> 1
                        Calendar.TUESDAY -> 2
                        Calendar.WEDNESDAY -> 3
                        Calendar.THURSDAY -> 4
                        Calendar.FRIDAY -> 5
                        Calendar.SATURDAY -> 6
                        Calendar.SUNDAY -> 7
                        else -> 1
                    }
                    if (iso != weekday) {
                        // A fixed date on the wrong weekday produces nothing for that slot.
                        if (specificDate.isNotEmpty()) break
                        base.add(Calendar.DAY_OF_MONTH, 1)
                        continue
                    }
                }

                // Uses the 1-based month and no zero padding, in the form year_month_day.
                val occurrenceKey = "${candidate[Calendar.YEAR]}_${candidate[Calendar.MONTH] + 1}_${candidate[Calendar.DAY_OF_MONTH]}"
                // Masking the sign bit keeps the id non-negative; the same prefix and day always
                // hash to the same id, which lets later runs match and cancel earlier alarms.
                val id = "${idKeyPrefix}_$occurrenceKey".hashCode() and Int.MAX_VALUE
                // The zero-padded form mealId_YYYY-MM-DD is what override and cancellation keys
                // are looked up by.
                val key = mealId?.let {
                    "${it}_${candidate[Calendar.YEAR]}-${(candidate[Calendar.MONTH] + 1).toString().padStart(2, '0')}" +
                        "-${candidate[Calendar.DAY_OF_MONTH].toString().padStart(2, '0')}"
                }
                val override = key?.let { exceptions?.overrides?.get(it) }
                // The override is minutes after midnight, so 450 fires at 07:30 on the candidate's
                // date in now's time zone.
                val trigger = if (override != null) {
                    LocalDate.of(
                        candidate[Calendar.YEAR],
                        candidate[Calendar.MONTH] + 1,
                        candidate[Calendar.DAY_OF_MONTH]
                    )
                        .atTime(override / 60, override % 60)
                        .atZone(now.timeZone.toZoneId())
                        .toInstant()
                        .toEpochMilli()
                } else candidate.timeInMillis
                // Since && binds tighter than ||, this is true when the day's key is cancelled, or
                // when an override moves the trigger to now or earlier; a past candidate with no
                // override is neither suppressed nor planned.
                val suppressed = key != null && exceptions != null &&
                    exceptions.cancellations.contains(key) ||
                    override != null && trigger <= now.timeInMillis
                if (suppressed) {
                    suppressedMealIds.add(id)
                } else if (trigger > now.timeInMillis) {
                    val value = PlannedAlarm(title, body, trigger, payload, channelId)
                    // Two slots landing on the same id are accepted only with an equal
                    // PlannedAlarm; a differing one throws.
                    if (planned.put(id, value)?.takeIf { it != value } != null) {
                        throw IllegalArgumentException("Conflicting alarm id=$id")
                    }
                    scheduled++
                }

                // A fixed-date slot gets a single pass.
                if (specificDate.isNotEmpty()) {
                    break
                }
                base.add(Calendar.DAY_OF_MONTH, 1)
            }
        }
        return AlarmPlan(planned, suppressedMealIds, exceptionsAvailable)
    }

    /**
     * A missing or empty stored string counts as an empty object or array. Each override must be a
     * number from 0 to 1439 minutes and is truncated by toInt (90.7 becomes 90). A bad override, a
     * non-string cancellation or malformed JSON throws, and buildAlarmPlan then marks its plan
     * incomplete.
     */
    @JvmStatic
    public fun loadMealOverrides(prefs: SharedPreferences): MealExceptions {
        val rawOverrides = prefs.getString("flutter.meal_schedule_overrides_v1", null) ?: ""
        val overrides = JSONObject(rawOverrides.ifEmpty { "{}" })
        val rawCancellations = prefs.getString("flutter.meal_schedule_cancelled_dates_v1", null) ?: ""
        val cancellations = JSONArray(rawCancellations.ifEmpty { "[]" })
        val values = overrides.keys().asSequence().associateWithTo(LinkedHashMap()) { key ->
            val value = overrides[key]
            if (value is Number && value.toDouble() in 0.0..1439.0) {
                value.toInt()
            } else {
                throw IllegalArgumentException("Invalid meal override time")
            }
        }
        val cancelled = (0 until cancellations.length()).mapTo(LinkedHashSet()) { index ->
            cancellations[index] as? String ?: throw IllegalArgumentException("Invalid meal cancellation key")
        }
        return MealExceptions(values, cancelled)
    }

    /**
     * The active flag is true exactly when ids is non-empty. The time zone is written only when
     * one is given, so failed or incomplete runs keep the last one. apply() writes asynchronously.
     */
    @JvmStatic
    public fun saveNativeState(
        prefs: SharedPreferences,
        ids: LinkedHashSet<Int>,
        timeZoneId: String?
    ) {
        val editor = prefs.edit()
            .putString(KEY_NATIVE_IDS, JSONArray(ids).toString())
            .putBoolean(KEY_NATIVE_ACTIVE, ids.isNotEmpty())
        if (timeZoneId != null) editor.putString("flutter.lorvobex_last_timezone_id", timeZoneId)
        editor.apply()
    }

    /**
     * The id is the request code, so FLAG_UPDATE_CURRENT replaces the extras of an existing alarm
     * with the same id instead of adding a second one. An exact idle-allowed alarm is tried first;
     * if exact alarms are denied with SecurityException, an inexact alarm is set instead.
     */
    @JvmStatic
    public fun scheduleWallClockAlarm(
        context: Context,
        id: Int,
        triggerAtMs: Long,
        title: String?,
        body: String?,
        payload: String?,
        channelId: String?
    ) {
        val intent = Intent(context, WallClockAlarmReceiver::class.java).apply {
            putExtra("notificationId", id)
            putExtra("title", title)
            putExtra("body", body)
            putExtra("payload", payload)
            putExtra("channelId", channelId)
        }

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        try {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerAtMs,
                pendingIntent
            )
        } catch (e: SecurityException) {
            Log.e(TAG, "setExact denied, fallback set", e)
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMs, pendingIntent)
        }
    }

    @JvmStatic
    public fun cancelWallClockAlarm(context: Context, id: Int) {
        // Extras don't take part in PendingIntent matching, so a bare intent with the same
        // receiver and request code finds the alarm set by scheduleWallClockAlarm.
        val intent = Intent(context, WallClockAlarmReceiver::class.java)
        val pi = PendingIntent.getBroadcast(
            context,
            id,
            intent,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        ) ?: return
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pi)
        pi.cancel()
    }

    /**
     * Cancels the plugin receiver's alarm and PendingIntent for this id. Returns true on success
     * or ClassNotFoundException and false on any other exception, which rescheduleFromSnapshot
     * treats as a failure.
     */
    @JvmStatic
    public fun cancelFlnAlarm(context: Context, id: Int): Boolean {
        return try {
            val intent = Intent(context, ScheduledNotificationReceiver::class.java)
            val existing = PendingIntent.getBroadcast(
                context, id, intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
            )
            if (existing != null) {
                val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                am.cancel(existing)
                existing.cancel()
            }
            val pi = PendingIntent.getBroadcast(
                context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.cancel(pi)
            pi.cancel()
            NotificationManagerCompat.from(context).cancel(id)
            true
        } catch (e: ClassNotFoundException) {
            true
        } catch (e: Exception) {
            Log.w(TAG, "cancelFlnAlarm id=$id: ${e.message}")
            false
        }
    }

    /**
     * Does nothing when the service isn't running or the id isn't active. A non-null
     * expectedAtMillis removes the alarm only if its time matches exactly.
     */
    @JvmStatic
    public fun removeReminderAlarm(id: String, expectedAtMillis: Long?) {
        val service = ReminderAlarmPlaybackService.instance ?: return
        val alarm = service.activeAlarms[id] ?: return
        if (expectedAtMillis != null && alarm.atMillis != expectedAtMillis) {
            return
        }
        service.activeAlarms.remove(id)
        // When no alarms remain, playback stops; otherwise the foreground notification is rebuilt
        // for the first remaining alarm in the map's iteration order.
        val next = service.activeAlarms.values.firstOrNull()
        if (next == null) {
            service.stopPlayback()
        } else {
            service.startForeground(
                1095520845,
                service.buildNotification(next)
            )
        }
    }

    /**
     * Returns without touching preferences when no id list was ever stored. An exception stops the
     * loop and is logged, and the stored list is reset to empty either way.
     */
    public fun cancelNativeAlarms(context: Context) {
        synchronized(this) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val idsJson = prefs.getString(KEY_NATIVE_IDS, null) ?: return

            try {
                val ids = JSONArray(idsJson)
                for (i in 0 until ids.length()) {
                    val id = ids.getInt(i)
                    cancelWallClockAlarm(context, id)
                    cancelFlnAlarm(context, id)
                    NotificationManagerCompat.from(context).cancel(id)
                }
            } catch (e: Exception) {
                Log.e(TAG, "cancelNativeAlarms failed", e)
            }

            prefs.edit()
                .putString(KEY_NATIVE_IDS, "[]")
                .putBoolean(KEY_NATIVE_ACTIVE, false)
                .apply()
        }
    }

    /** Возвращает true если нативная замена выполнена. */
    public fun rescheduleFromSnapshot(context: Context): Boolean {
        synchronized(this) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val snapshotJson = prefs.getString(KEY_SNAPSHOT, null)
            if (snapshotJson == null || snapshotJson.isBlank()) {
                Log.w(TAG, "Snapshot отсутствует — нечего перепланировать")
                return false
            }

            return try {
                // A single now serves the whole plan and supplies the saved time zone id.
                val now = Calendar.getInstance()
                val payload = JSONObject(snapshotJson)
                val slots = payload.getJSONArray("slots")
                val plan = buildAlarmPlan(slots, now, prefs)
                val existingIds = LinkedHashSet<Int>()
                val previousNative = JSONArray(
                    prefs.getString(KEY_NATIVE_IDS, null) ?: "[]"
                )
                for (i in 0 until previousNative.length()) {
                    existingIds.add(previousNative.getInt(i))
                }
                // A suppressed id that another slot also planned is left scheduled; the rest are
                // cancelled even when the plan is incomplete.
                val explicitlyCancelled = plan.suppressedMealIds - plan.alarms.keys
                // Устаревшие ID удаляются только при полном плане;
                // явно подавленные удаляются всегда.
                val cancelIds = if (plan.complete) {
                    // Stale ids are previously owned ids that are neither planned nor already
                    // cancelled above.
                    existingIds - plan.alarms.keys - explicitlyCancelled
                } else {
                    emptySet()
                }

                // The flag is true when any planned alarm uses medication_channel.
                if (plan.alarms.isNotEmpty()) {
                    NotificationChannels.ensureChannels(
                        context,
                        plan.alarms.values.any { it.channelId == "medication_channel" },
                    )
                }

                // existingIds is updated step by step, so on an exception the saved list matches
                // what was actually scheduled or cancelled so far, and the outer catch turns the
                // rethrow into false.
                try {
                    for (id in explicitlyCancelled) {
                        cancelWallClockAlarm(context, id)
                        existingIds.remove(id)
                        if (!cancelFlnAlarm(context, id)) {
                            throw IllegalStateException("Flutter alarm cancellation failed: id=$id")
                        }
                    }
                    for ((id, alarm) in plan.alarms) {
                        scheduleWallClockAlarm(
                            context,
                            id,
                            alarm.triggerAtMs,
                            alarm.title,
                            alarm.body,
                            alarm.payload,
                            alarm.channelId
                        )
                        existingIds.add(id)
                        // After the alarm is set, the plugin's alarm for the same id is cancelled.
                        if (!cancelFlnAlarm(context, id)) {
                            throw IllegalStateException("Flutter alarm cancellation failed: id=$id")
                        }
                    }
                    for (id in cancelIds) {
                        cancelWallClockAlarm(context, id)
                        existingIds.remove(id)
                    }
                } catch (e: Exception) {
                    saveNativeState(prefs, existingIds, timeZoneId = null)
                    throw e
                }
                // An incomplete plan saves its ids but not the time zone and reports false.
                if (!plan.complete) {
                    saveNativeState(prefs, existingIds, timeZoneId = null)
                    return false
                }

                val timeZoneId = now.timeZone.id
                saveNativeState(prefs, existingIds, timeZoneId)
                Log.i(
                    TAG,
                    "Native reschedule OK: tz=$timeZoneId alarms=${existingIds.size} slots=${slots.length()}"
                )
                true
            } catch (e: Exception) {
                Log.e(TAG, "rescheduleFromSnapshot failed", e)
                false
            }
        }
    }

    override val minLogPriority: Int
        get() = Log.ASSERT

    // Сообщения трассировщика отбрасываются.
    override fun println(priority: Int, message: String, throwable: Throwable?) {}
}
