/*
 * Tests what follows a time zone change. The system broadcast starts TimezoneRescheduleService,
 * which runs the headless entry point timezoneRescheduleMain. A registered lambda plays that entry
 * point, calls the wall_clock_timezone channel, then reports done. Rescheduling reads a slot
 * snapshot from FlutterSharedPreferences, arms one alarm per slot and day, and records the armed
 * ids under a separate key. The tests check the armed request codes, the stored ids, the channel
 * of the foreground notification, and that the service stops itself.
 */
package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.dexterous.flutterlocalnotifications.ScheduledNotificationReceiver
import com.lorvobex.lorvobex_flutter.TimezoneRescheduleService
import com.lorvobex.lorvobex_flutter.WallClockAlarmReceiver
import io.flutter.embedding.engine.dart.DartExecutor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WallClockTimezoneTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    private val tomorrow = LocalDate.now().plusDays(1)
    private val wallClock = "com.lorvobex.lorvobex_flutter/wall_clock_timezone"

    /**
     * A slot fires at noon for daysAhead days. Two default slots therefore arm four alarms, as the
     * first test expects.
     */
    private fun slot(prefix: String, channel: String, payload: String, vararg extra: Pair<String, Any>) = JSONObject(mapOf(
        "hour" to 12, "minute" to 0, "daysAhead" to 2, "idKeyPrefix" to prefix, "title" to prefix, "body" to "Time",
        "payload" to payload, "channelId" to channel) + extra)

    /**
     * The snapshot is stored as a JSON object with a slots array, under a key carrying the
     * flutter. prefix that the shared_preferences plugin uses.
     */
    private fun snapshot(vararg slots: JSONObject) =
        prefs.edit().putString("flutter.lorvobex_wall_clock_snapshot", JSONObject().put("slots", JSONArray(slots.toList())).toString()).commit()

    /**
     * Works out the request code the rescheduler is expected to use: the hash of
     * prefix_year_month_day (month and day not zero-padded), masked with Int.MAX_VALUE so it is
     * never negative.
     */
    private fun id(prefix: String, day: LocalDate) = "${prefix}_${day.year}_${day.monthValue}_${day.dayOfMonth}".hashCode() and Int.MAX_VALUE

    private fun armedIds() = alarms.scheduledAlarms.map { shadowOf(it.operation).requestCode }

    /**
     * Arms a broadcast alarm one minute ahead for the given receiver and request code, seeding an
     * alarm that rescheduling must clear.
     */
    private fun arm(receiver: Class<*>, id: Int) = context.getSystemService(AlarmManager::class.java)!!.set(AlarmManager.RTC_WAKEUP,
        System.currentTimeMillis() + 60_000, PendingIntent.getBroadcast(context, id, Intent(context, receiver), PendingIntent.FLAG_IMMUTABLE))

    /** A time zone change starts the service as Android would; [dart] plays `timezoneRescheduleMain` before its `done`. */
    private fun timezoneChanged(dart: (DartExecutor) -> Unit): TimezoneRescheduleService {
        DartExecutor.registerEntrypoint("timezoneRescheduleMain") {
            dart(it)
            // The service waits for this done report before it can finish; without it the polling
            // below would run out at its ten-second limit.
            it.invokeMethod("lorvobex/timezone_reschedule", "done", mapOf("ok" to true))
        }
        // setPackage makes the broadcast explicit, so it reaches the app's own receiver, which
        // starts the service.
        context.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(context.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val service = Robolectric.buildService(TimezoneRescheduleService::class.java, started).create().startCommand(0, 1).get()
        val end = System.currentTimeMillis() + 10_000
        // The headless engine's calls are dispatched on the main looper, so the looper is idled in
        // a loop until the service clears running, for up to ten seconds.
        while (TimezoneRescheduleService.running.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return service
    }

    @After
    fun forgetDart() = DartExecutor.registerEntrypoint("timezoneRescheduleMain", null)

    @Test
    fun timezoneChangeLetsDartRescheduleTheSlotsOnTheHeadlessEngine() {
        snapshot(slot("injection_morning", "injection_channel", "injection"), slot("medication_noon", "medication_channel", "pills"))
        var answer: Any? = null
        val service = timezoneChanged { answer = it.invokeMethod(wallClock, "rescheduleFromSnapshot", null).value }
        assertEquals(true, answer)
        assertEquals(4, armedIds().size)
        assertTrue(armedIds().contains(id("medication_noon", tomorrow)))
        // The stored native ids match the four armed alarms, so a later cancel can find each one.
        assertEquals(4, JSONArray(prefs.getString("flutter.lorvobex_wall_clock_native_ids", null)).length())
        val channels = context.getSystemService(NotificationManager::class.java)!!
        assertEquals("timezone_reschedule_channel", shadowOf(service).lastForegroundNotification.channelId)
        // Rescheduling creates the slot's notification channel when it does not exist yet.
        assertTrue(channels.getNotificationChannel("medication_channel") != null)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun rescheduleHonoursMealCancellationsDropsStaleAndPluginAlarmsAndCancelAllOwnedIds() {
        // With a weekday filter over 14 days, the meal slot falls on tomorrow and on tomorrow plus
        // seven. Tomorrow is listed as cancelled, so only the second date should be armed.
        val meal = slot("meal_lunch", "meal_schedule_channel", "meal_schedule_lunch", "daysAhead" to 14, "weekday" to tomorrow.dayOfWeek.value)
        prefs.edit().putString("flutter.lorvobex_wall_clock_native_ids", "[42]")
            .putString("flutter.meal_schedule_cancelled_dates_v1", "[\"lunch_$tomorrow\"]").commit()
        // Id 42 is recorded as natively owned but stale; the plugin alarm uses the same request
        // code as the meal's second date.
        arm(WallClockAlarmReceiver::class.java, 42)
        arm(ScheduledNotificationReceiver::class.java, id("meal_lunch", tomorrow.plusDays(7)))
        val answers = ArrayList<Any?>()
        timezoneChanged { dart ->
            answers.add(dart.invokeMethod(wallClock, "rescheduleFromSnapshot", null).value)
            snapshot(slot("bad", "injection_channel", "x", "hour" to 25))
            answers.add(dart.invokeMethod(wallClock, "rescheduleFromSnapshot", null).value)
            snapshot(meal)
            answers.add(dart.invokeMethod(wallClock, "rescheduleFromSnapshot", null).value)
            answers.add(armedIds())
            answers.add(dart.invokeMethod(wallClock, "cancelNativeAlarms", null).value)
            answers.add(dart.invokeMethod("lorvobex/android_notification_channels", "refresh", null).notImplemented)
        }
        // The first two reschedules fail. The third leaves only the meal's second date armed, with
        // the stale id 42 and the plugin alarm gone. Cancel succeeds, and refresh is not
        // implemented on the headless engine.
        assertEquals(listOf(false, false, true, listOf(id("meal_lunch", tomorrow.plusDays(7))), true, true), answers)
        // After cancelNativeAlarms, no alarm remains, the id list is empty and the active flag is
        // false.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals("[]", prefs.getString("flutter.lorvobex_wall_clock_native_ids", null))
        assertFalse(prefs.getBoolean("flutter.lorvobex_wall_clock_native_active", true))
    }
}
