package app.reminder

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.lorvobex.lorvobex_flutter.Dart
import com.lorvobex.lorvobex_flutter.MainActivity
import com.lorvobex.lorvobex_flutter.WallClockAlarmReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ControlDeliveryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications = context.getSystemService(NotificationManager::class.java)!!
    private val now = System.currentTimeMillis()
    private lateinit var activity: MainActivity
    private lateinit var generation: String

    @Before
    fun start() {
        activity = Dart.start()
        generation = call("generation").value as String
    }

    private fun call(method: String, arguments: Any? = null) = Dart.call(activity, "lorvobex/control_delivery", method, arguments)

    private fun delivery(id: Int, revision: Long, vararg change: Pair<String, Any>) = mapOf(
        "notificationId" to id, "reminderId" to "r$id", "targetId" to "t$id", "deliveryRevision" to revision,
        "deliveryGeneration" to generation, "atMillis" to now + id * 3_600_000L, "active" to true,
        "title" to "Check $id", "body" to "Sugar", "payload" to "p$id",
    ) + change

    private fun show(id: Int) = notifications.notify(id, Notification.Builder(context, "sugar_control_channel").build())

    private fun fire() = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }.forEach {
        alarms.fireAlarm(it)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun appliedDeliveriesAreArmedAnsweredByTokenAndShownWhenDue() {
        show(1)
        assertEquals(true, call("apply", delivery(1, 1)).value)
        assertEquals(true, call("apply", delivery(2, 1)).value)
        assertEquals(0, shadowOf(notifications).size())
        assertEquals(mapOf("notificationId" to 1, "targetId" to "t1", "deliveryRevision" to 1L, "deliveryGeneration" to generation),
            call("token", mapOf("reminderId" to "r1")).value)
        assertNull(call("token", mapOf("reminderId" to "r9")).value)
        fire()
        val shown = shadowOf(notifications).getNotification(2)
        assertEquals("Check 2", shown.extras.getString("android.title"))
        assertEquals("sugar_control_channel", shown.channelId)
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals("SELECT_NOTIFICATION", tap.action)
        assertEquals(2, tap.getIntExtra("notificationId", 0))
        assertEquals("p2", tap.getStringExtra("payload"))
        assertEquals(2, shadowOf(notifications).size())
    }

    @Test
    fun applyRefusesOlderRevisionsOtherGenerationsAndTargetsAndBadMaps() {
        assertEquals(true, call("apply", delivery(1, 3)).value)
        assertEquals(false, call("apply", delivery(1, 2)).value)
        assertEquals(false, call("apply", delivery(1, 3, "targetId" to "other")).value)
        assertEquals(false, call("apply", delivery(1, 4, "deliveryGeneration" to "old")).value)
        assertEquals(false, call("apply", delivery(2, 1, "targetId" to " ")).value)
        assertEquals("CONTROL_DELIVERY", call("apply", mapOf("deliveryGeneration" to generation)).errorCode)
        assertEquals("CONTROL_DELIVERY", call("apply", null).errorCode)
        assertEquals(true, call("apply", delivery(1, 4, "active" to false)).value)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertTrue(call("other").notImplemented)
    }

    @Test
    fun wipeRotatesTheGenerationAndClearsAlarmsNotificationsAndStore() {
        call("apply", delivery(1, 1))
        call("apply", delivery(2, 1))
        show(1)
        assertEquals(null, call("wipe").value)
        assertNotEquals(generation, call("generation").value)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(0, shadowOf(notifications).size())
        assertNull(call("token", mapOf("reminderId" to "r1")).value)
    }

    @Test
    fun deliveryAlarmShowsOnlyWhileItsRecordStillMatches() {
        call("apply", delivery(1, 2, "atMillis" to now - 1))
        val alarm = Intent(context, WallClockAlarmReceiver::class.java).putExtra("notificationId", 1)
        context.sendBroadcast(alarm.putExtra("controlDeliveryToken", JSONObject(delivery(1, 1)).toString()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, shadowOf(notifications).size())
        context.sendBroadcast(Intent(context, WallClockAlarmReceiver::class.java).putExtra("notificationId", 5).putExtra("channelId", "meal_schedule_channel"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("meal_schedule_channel", shadowOf(notifications).getNotification(5).channelId)
    }

    @Test
    fun activeDeliveriesAreArmedAgainAtStart() {
        call("apply", delivery(1, 1))
        call("apply", delivery(2, 1, "active" to false))
        val stored = JSONObject(delivery(3, 1, "deliveryGeneration" to "old"))
        context.getSharedPreferences("control_notification_deliveries_v1", 0).edit().putString("3", stored.toString()).commit()
        alarms.scheduledAlarms.forEach { context.getSystemService(AlarmManager::class.java)!!.cancel(it.operation!!) }
        Dart.start()
        assertEquals(listOf(now + 3_600_000L), alarms.scheduledAlarms.map { it.triggerAtMs })
    }
}
