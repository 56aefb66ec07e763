/*
 * Tests, under Robolectric, two native method channels that a started activity answers through
 * Dart.call. One channel creates and relabels Android notification channels. The other reads back
 * pending one-shot notifications stored in SharedPreferences. Each test calls a method as Dart
 * would, then checks the reply and the state left in NotificationManager or SharedPreferences.
 * Refused arguments are expected to come back as the error code INVALID_ARGUMENTS, not as an
 * exception.
 */
package app.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.lorvobex.lorvobex_flutter.Dart
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class NotificationChannelsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!
    /**
     * JUnit builds a new instance for each test, so every test gets its own freshly started
     * activity.
     */
    private val activity = Dart.start()
    /**
     * The refresh call must carry a label for each of these seven ids; dropping one, as the second
     * test does, makes the call refuse.
     */
    private val ids = listOf("sugar_control_channel", "split_dose_channel", "subscription_channel", "injection_channel",
        "meal_schedule_channel", "medication_channel", "medication_stock_channel")

    private fun call(method: String, arguments: Any?) = Dart.call(activity, "lorvobex/android_notification_channels", method, arguments)

    /**
     * Builds the name and description pair that the channel methods take as a label; the tests add
     * keys or blank the name to get refused shapes.
     */
    private fun label(name: String) = mapOf("name" to name, "description" to "$name reminders")

    @Test
    fun ensureMedicationCreatesTheChannelOnceAndRefusesBadLabels() {
        assertEquals(true, call("ensureMedication", label("Pills")).value)
        // The second call still answers true, but the channel keeps "Pills": once it exists,
        // ensureMedication does not rename it.
        assertEquals(true, call("ensureMedication", label("Other")).value)
        assertEquals("Pills", manager.getNotificationChannel("medication_channel").name)
        assertEquals(NotificationManager.IMPORTANCE_MAX, manager.getNotificationChannel("medication_channel").importance)
        // Three refused shapes: no arguments at all, a blank name, and an otherwise valid label
        // with one unknown extra key.
        for (bad in listOf(null, label(" "), label("Pills") + ("extra" to "x"))) {
            assertEquals("INVALID_ARGUMENTS", call("ensureMedication", bad).errorCode)
        }
    }

    @Test
    fun refreshSavesAndAppliesLabelsAndTheLocalizedTimezoneChannel() {
        // These two channels already exist with old names, so the test proves that refresh
        // overwrites names on existing channels.
        manager.createNotificationChannel(NotificationChannel("injection_channel", "Old", NotificationManager.IMPORTANCE_HIGH))
        // The time zone channel is not among the labelled ids; its name is picked from the locale
        // alone and becomes "Time zone change" for en-GB.
        manager.createNotificationChannel(NotificationChannel("timezone_reschedule_channel", "Old", NotificationManager.IMPORTANCE_LOW))
        val labels = ids.associateWith { label("$it en") }
        assertEquals(true, call("refresh", mapOf("locale" to "en-GB", "channels" to labels)).value)
        assertEquals("injection_channel en", manager.getNotificationChannel("injection_channel").name)
        assertEquals("Time zone change", manager.getNotificationChannel("timezone_reschedule_channel").name)
        // The labels persist under "<id>.name" keys next to the locale, so they can be applied
        // again later.
        val saved = context.getSharedPreferences("notification_channel_language", Context.MODE_PRIVATE)
        assertEquals("en-GB", saved.getString("locale", null))
        assertEquals("medication_channel en", saved.getString("medication_channel.name", null))
        // Refused: a locale written with an underscore, a label map missing one id, and a bare
        // string in place of the map.
        for (bad in listOf(mapOf("locale" to "en_GB", "channels" to labels), mapOf("locale" to "en", "channels" to labels - "split_dose_channel"), "en")) {
            assertEquals("INVALID_ARGUMENTS", call("refresh", bad).errorCode)
        }
        assertEquals(true, call("other", null).notImplemented)
    }

    @Test
    fun readOneShotAnswersOnlyPendingOneShotEntriesOfTheRequestedIds() {
        val later = LocalDateTime.now().plusHours(2).toString()
        // A pair in change replaces the default value for its key, because adding a pair to a map
        // overrides that key.
        fun entry(id: Int, vararg change: Pair<String, Any?>) = JSONObject(mapOf("id" to id, "payload" to "p$id", "title" to "T$id",
            "body" to "B", "scheduledDateTime" to later, "timeZoneName" to "UTC", "scheduleMode" to "exactAllowWhileIdle") + change)
        // Worked case for the ids 1 to 6 and 8: entry 1 passes; 2 repeats; 3 is in the past; 4
        // appears twice and both copies drop; 5 has a tag; 6 has an unknown mode; 7 is not asked
        // for. Entry 8 has no scheduleMode and allowWhileIdle false, and it passes as "exact".
        val stored = listOf(entry(1), entry(2, "repeatInterval" to 1), entry(3, "scheduledDateTime" to "2000-01-01T00:00"),
            entry(4), entry(4), entry(5, "tag" to "t"), entry(6, "scheduleMode" to "later"), entry(7), entry(8, "allowWhileIdle" to false).apply { remove("scheduleMode") })
        context.getSharedPreferences("scheduled_notifications", Context.MODE_PRIVATE).edit()
            .putString("scheduled_notifications", JSONArray(stored).toString()).commit()
        val answer = Dart.call(activity, "lorvobex/scheduled_notifications", "readOneShot", (1..6).toList() + 8).value as List<*>
        assertEquals(listOf(1, 8), answer.map { (it as Map<*, *>)["id"] })
        assertEquals(listOf("exactAllowWhileIdle", "exact"), answer.map { (it as Map<*, *>)["androidScheduleMode"] })
        // An argument that is not a list of ids gives an empty answer, not an error.
        assertEquals(emptyList<Any>(), Dart.call(activity, "lorvobex/scheduled_notifications", "readOneShot", "1").value)
    }
}
