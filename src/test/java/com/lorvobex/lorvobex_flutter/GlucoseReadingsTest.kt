/*
 * Tests the glucose readings channel, covering broadcasts delivered through the host helper with a
 * reported sender, the in-memory last reading and its stored fallback, and source detection from
 * installed packages. It also covers the diary of readings taken inside a recording window, whose
 * file and key alias are removed on clearing. Each test resets the in-memory latest reading and
 * reinstalls the fake key store before it runs.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import androidx.core.os.bundleOf
import app.reminder.XdripReading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xdrip.XdripReadingHolder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GlucoseReadingsTest {
    private val activity = Dart.start()
    private val channel = "lorvobex/glucose_readings"
    /**
     * A single base time keeps broadcast timestamps and expected answers exactly equal.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun fresh() {
        XdripReadingHolder.latest = null
        FakeAndroidKeyStore.install()
    }

    private fun call(method: String, arguments: Any? = null) = Dart.call(activity, channel, method, arguments)

    /**
     * Sends a glucose estimate broadcast with a slope name from the matching sender package, then
     * waits for the store executors so the assertions see the result.
     */
    private fun xdrip(mgdl: Double, time: Long) {
        Host.deliver(activity, Intent("com.eveningoutpost.dexdrip.BgEstimate").putExtras(bundleOf(
            "com.eveningoutpost.dexdrip.Extras.BgEstimate" to mgdl, "com.eveningoutpost.dexdrip.Extras.Time" to time,
            "com.eveningoutpost.dexdrip.Extras.BgSlopeName" to "DoubleDown")), "com.eveningoutpost.dexdrip")
        Host.settle()
    }

    @Test
    fun lastReadingOfABroadcastIsAnsweredInMmol() {
        xdrip(180.0, now)
        // 180 mg/dL divided by 18 gives 10.0 mmol/L, and the slope name DoubleDown maps to
        // falling.
        assertEquals(mapOf("valueMmolL" to 10.0, "timestamp" to now, "trend" to "falling", "sourceLabel" to "xDrip+"),
            call("getLastReading").value)
    }

    @Test
    fun lastReadingChecksRangeTimeAndTrendAndFallsBackToTheStoredOne() {
        // A reading of 801 mg/dL and one stamped 400 000 ms ahead of now both give no answer,
        // while rates of 0.5 and 0.49 fall on either side of the rising threshold.
        for ((reading, answer) in listOf(
            XdripReading(801, 0.0, now, null) to null,
            XdripReading(100, 0.0, now + 400_000, null) to null,
            XdripReading(20, 0.5, now, null) to "rising",
            XdripReading(100, 0.49, now, null) to "stable",
        )) {
            XdripReadingHolder.latest = reading
            assertEquals(answer, (call("getLastReading").value as Map<*, *>?)?.get("trend"))
        }
        XdripReadingHolder.latest = null
        val stored = activity.getSharedPreferences("xdrip_cache", Context.MODE_PRIVATE)
        stored.edit().putInt("last_mgdl", 90).putLong("last_time_ms", now).putString("last_source", "Juggluco").commit()
        // A stored reading is not used while no rate has been saved for it.
        assertNull(call("getLastReading").value)
        stored.edit().putFloat("last_rate", -0.5f).commit()
        // Once the rate is saved, 90 mg/dL becomes 5.0 mmol/L, the negative rate reads as falling,
        // and the stored source label is kept.
        assertEquals(listOf(5.0, "falling", "Juggluco"), (call("getLastReading").value as Map<*, *>).let { listOf(it["valueMmolL"], it["trend"], it["sourceLabel"]) })
        assertEquals(90, XdripReadingHolder.latest!!.mgdl)
    }

    @Test
    fun installedSourceLabelIsTheFirstKnownSourceInstalled() {
        assertNull(call("getInstalledSourceLabel").value)
        for (name in listOf("com.outshineiot.diabox", "tk.glucodata")) shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = name })
        // With both packages installed, the label tied to tk.glucodata is answered, so that
        // package ranks first in the host's source order.
        assertEquals("Juggluco", call("getInstalledSourceLabel").value)
    }

    @Test
    fun diaryKeepsReadingsOfItsWindowUntilAcknowledgedOrCleared() {
        // The configure call answers the start of the window in epoch milliseconds, and both
        // readings are timed at that start.
        val since = call("configureDiaryRecording", now + 3_600_000).value as Long
        xdrip(126.0, since)
        // A second reading with the same timestamp is not added, so exactly one reading stays
        // pending.
        xdrip(140.0, since)
        val pending = call("pendingDiaryReadings").value as List<*>
        val reading = pending.single() as Map<*, *>
        assertEquals(listOf(126, "xDrip+", true), listOf(reading["mgdl"], reading["sourceLabel"], reading["verifiedSender"]))
        assertNull(call("acknowledgeDiaryReadings", listOf(reading["id"])).value)
        assertEquals(emptyList<Any>(), call("pendingDiaryReadings").value)
        assertNull(call("clearDiaryReadings").value)
        // Clearing removes the diary file and its key alias and also ends recording, as the later
        // broadcast shows.
        assertFalse(File(activity.noBackupFilesDir, "background_glucose.db").exists())
        assertFalse(FakeAndroidKeyStore.keys.containsKey("lorvobex.background_glucose"))
        xdrip(160.0, System.currentTimeMillis())
        assertEquals(emptyList<Any>(), call("pendingDiaryReadings").value)
    }

    @Test
    fun badDiaryArgumentsAnswerTheStoreErrorAndKeepTheReadings() {
        call("configureDiaryRecording", now + 60_000)
        xdrip(100.0, System.currentTimeMillis())
        for ((method, arguments) in listOf("configureDiaryRecording" to "soon", "acknowledgeDiaryReadings" to null,
                "acknowledgeDiaryReadings" to List(501) { "id$it" })) {
            assertEquals("CGM_DIARY_STORE", call(method, arguments).errorCode)
        }
        assertEquals(1, (call("pendingDiaryReadings").value as List<*>).size)
        assertTrue(call("readAll").notImplemented)
    }
}
