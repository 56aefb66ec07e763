/*
 * Tests the reminder_alarm channel and what stands behind it. It schedules alarm clocks through
 * AlarmManager and refuses malformed or unpermitted alarms. It opens the settings screen for
 * whichever permission is missing and re-arms stored alarms when an activity attaches. When alarms
 * fire, it rings them through ReminderAlarmPlaybackService. Before each test, exact alarms are
 * allowed and a fresh activity is started, so each test changes only the permission it checks.
 * Results come from the shadow AlarmManager and NotificationManager and from the
 * ReminderAlarmScheduler store.
 */
package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Looper
import com.lorvobex.lorvobex_flutter.Dart
import com.lorvobex.lorvobex_flutter.MainActivity
import com.lorvobex.lorvobex_flutter.ReminderAlarmPlaybackService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ReminderAlarmTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * One hour in milliseconds; every trigger time here is now plus or minus whole hours.
     */
    private val hour = 3_600_000L
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // Exact alarms are allowed before the activity starts, so scheduling works by default and
        // tests switch it off only where they check refusal.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        activity = Dart.start()
    }

    private fun call(method: String, arguments: Any? = null) = Dart.call(activity, "lorvobex/reminder_alarm", method, arguments).value

    /**
     * A valid alarm needs an id, a trigger time, a title and a stop label; extra adds repeat flags
     * such as daily, weekly or wallWeekday.
     */
    private fun alarm(id: String, atMillis: Long, vararg extra: Pair<String, Any>) =
        mapOf("id" to id, "atMillis" to atMillis, "title" to "Take $id", "stopLabel" to "Stop") + extra

    @Test
    fun scheduleArmsAlarmClocksThatCancelAndCancelAllRemove() {
        val now = System.currentTimeMillis()
        assertEquals(true, call("supported"))
        assertEquals(true, call("schedule", alarm("a", now + hour)))
        assertEquals(true, call("schedule", alarm("b", now + 2 * hour, "daily" to true)))
        // The triggers are read from alarmClockInfo, so both are set as alarm clocks; they are
        // sorted so the test does not depend on the shadow list's order.
        assertEquals(listOf(now + hour, now + 2 * hour), alarms.scheduledAlarms.map { it.alarmClockInfo!!.triggerTime }.sorted())
        assertEquals(true, call("isScheduled", mapOf("id" to "a")))
        assertEquals(true, call("cancel", mapOf("id" to "a")))
        assertEquals(false, call("isScheduled", mapOf("id" to "a")))
        assertEquals(true, call("cancelAll"))
        assertEquals(false, call("isScheduled", mapOf("id" to "b")))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun scheduleRefusesPastBlankMixedOutOfRangeAndUnallowedAlarms() {
        val at = System.currentTimeMillis() + hour
        // Refused in turn: a time an hour in the past, a blank title, daily together with weekly,
        // weekly with wallWeekday 0, and a map holding only an id. Each answer is false, not an
        // error.
        for (bad in listOf(alarm("a", at - 2 * hour), alarm("a", at) + ("title" to " "), alarm("a", at, "daily" to true, "weekly" to true),
            alarm("a", at, "weekly" to true, "wallWeekday" to 0), mapOf("id" to "a"))) {
            assertEquals(bad.toString(), false, call("schedule", bad))
        }
        // With exact alarms denied, or later with notifications disabled, schedule answers false,
        // and the final check shows nothing was armed.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertEquals(false, call("schedule", alarm("a", at)))
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        notifications.setNotificationsEnabled(false)
        assertEquals(false, call("schedule", alarm("a", at)))
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun authorizeOpensTheSettingsOfWhatIsMissing() {
        // authorize checks notifications first, so exact alarms are not asked about until
        // notifications are enabled again.
        notifications.setNotificationsEnabled(false)
        assertEquals(false, call("authorize"))
        // nextStartedActivity removes the intent it returns, so each check sees only the intent
        // started by the latest authorize call.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        notifications.setNotificationsEnabled(true)
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertEquals(false, call("authorize"))
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(activity).nextStartedActivity.action)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Once both permissions hold, authorize answers true and opens no settings screen.
        assertEquals(true, call("authorize"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun attachingAnActivityArmsStoredAlarmsAndDropsLongMissedOnes() {
        val now = System.currentTimeMillis()
        // The store is filled directly before a second activity attaches, so arming can only come
        // from the attach step.
        val scheduler = ReminderAlarmScheduler(context)
        scheduler.createChannel()
        scheduler.saveAlarm("soon", ReminderAlarm("soon", now + hour, "Soon", "Stop", null, null, null))
        // This alarm is two hours overdue; attaching drops it from the store instead of arming it.
        scheduler.saveAlarm("old", ReminderAlarm("old", now - 2 * hour, "Old", "Stop", null, null, null))
        Dart.start()
        assertEquals(listOf(now + hour), alarms.scheduledAlarms.map { it.triggerAtMs })
        assertNull(scheduler.loadAlarm("old"))
    }

    @Test
    fun firedAlarmsRingUntilStoppedOrCancelled() {
        // Registers the default alarm sound with ShadowMediaPlayer (1000 ms long, no preparation
        // delay) so the service's player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(1000, 0))
        val now = System.currentTimeMillis()
        call("schedule", alarm("a", now + hour, "daily" to true))
        call("schedule", alarm("b", now + 2 * hour))
        val service = Robolectric.buildService(ReminderAlarmPlaybackService::class.java)
        // The alarms fire in trigger order, a then b. Each service start intent is fed to the same
        // controller, so b's notification ends up showing.
        for (fired in alarms.scheduledAlarms.sortedBy { it.triggerAtMs }) {
            alarms.fireAlarm(fired)
            shadowOf(Looper.getMainLooper()).idle()
            service.withIntent(shadowOf(context as android.app.Application).nextStartedService).create().startCommand(0, 1)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val ringing = service.get()
        assertTrue(ringing.mediaPlayer!!.isPlaying)
        val shown = shadowOf(ringing).lastForegroundNotification
        assertEquals("Take b", shown.extras.getString("android.title"))
        assertEquals("Stop", shown.actions[0].title)
        // The daily alarm moved on to tomorrow; the one-shot alarm is gone from the store.
        assertTrue(ReminderAlarmScheduler(context).loadAlarm("a")!!.atMillis - (now + 24 * hour) in 0..hour)
        assertNull(ReminderAlarmScheduler(context).loadAlarm("b"))
        // Tapping Stop on b sends a new service start; replayed, it leaves a, which still rings,
        // in the foreground notification.
        shown.actions[0].actionIntent.send()
        service.withIntent(shadowOf(context as android.app.Application).nextStartedService).startCommand(0, 2)
        assertEquals("Take a", shadowOf(ringing).lastForegroundNotification.extras.getString("android.title"))
        // Cancelling the last ringing alarm through the channel makes the service stop itself and
        // release its player.
        call("cancel", mapOf("id" to "a"))
        assertTrue(shadowOf(ringing).isStoppedBySelf)
        assertNull(ringing.mediaPlayer)
    }
}
