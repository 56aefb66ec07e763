/*
 * Checks how glucose broadcasts reach the app. A reading from an accepted sender is cached in
 * XdripReadingHolder, kept in the background diary store and queued as an auto-control sample.
 * Wrong actions, senders, units, ranges and future times are refused or only flagged in the source
 * status. Every test starts from an empty holder and an auto-control policy configured one hour
 * ahead, sends intents through Host.deliver and reads the queue back with the pending call.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.core.os.bundleOf
import app.alarm.BackgroundGlucoseStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import xdrip.XdripReadingHolder

@RunWith(RobolectricTestRunner::class)
class XdripBroadcastReceiverTest {
    private val activity = Dart.start()
    private val auto = "lorvobex.flutter/auto_control"
    private val now = System.currentTimeMillis()

    @Before
    fun policy() {
        // The holder is shared between tests, so it is cleared first; otherwise a reading left
        // from another test would break the assertNull checks.
        XdripReadingHolder.latest = null
        // nearestAt is now plus 3,600,000 ms, one hour, and the diary test below uses the same
        // bound for its policy window.
        Dart.call(activity, auto, "configure", mapOf("bindingId" to "b1", "nearestAt" to now + 3_600_000, "policyEpoch" to 1))
    }

    private fun pending() = Dart.call(activity, auto, "pending").value as Map<*, *>
    private fun samples() = pending()["samples"] as List<*>
    /**
     * sourceStatus can be absent, so this yields null instead of throwing when nothing was
     * recorded.
     */
    private fun status() = (pending()["sourceStatus"] as Map<*, *>?)?.get("status")

    /**
     * A null sender delivers with no known sender package, and Host.settle runs before the caller
     * asserts on the holder or queue.
     */
    private fun minute(sender: String?, vararg extras: Pair<String, Any>, action: String = "glucodata.Minute") {
        Host.deliver(activity, Intent(action).putExtras(bundleOf(*extras)), sender)
        Host.settle()
    }

    @Test
    fun broadcastFromAnInstalledSourceIsCachedKeptForTheDiaryAndQueuedForAutoControl() {
        // The diary store needs the fake key store, and its policy window uses the same hour-ahead
        // bound as the configured auto-control policy.
        FakeAndroidKeyStore.install()
        BackgroundGlucoseStore.updatePolicyWindow(activity, now + 3_600_000)
        // The source package is installed before a plain sendBroadcast, which names no sender.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "tk.glucodata" })
        val time = System.currentTimeMillis()
        activity.sendBroadcast(
            Intent("glucodata.Minute").setPackage(activity.packageName)
                .putExtra("glucodata.Minute.mgdl", 126.0).putExtra("glucodata.Minute.Time", time)
        )
        shadowOf(Looper.getMainLooper()).idle()
        Host.settle()
        val reading = XdripReadingHolder.latest!!
        // The 126.0 double is cached as integer 126. verifiedSender is false in the diary and in
        // the sample because this broadcast carries no sender, while the sample keeps 126.0 and a
        // millisecond timestamp.
        assertEquals(listOf(126, time, "Juggluco"), listOf(reading.mgdl, reading.timeMs, reading.sourceLabel))
        val diary = BackgroundGlucoseStore.listPending(activity).single()
        assertEquals(listOf(126, "Juggluco", false), listOf(diary["mgdl"], diary["sourceLabel"], diary["verifiedSender"]))
        val sample = samples().single() as Map<*, *>
        assertEquals(listOf(126.0, time, "millisecond", false), listOf(sample["mgdl"], sample["measuredAt"], sample["timestampUnit"], sample["verifiedSender"]))
    }

    @Test
    fun unknownActionsAndSendersAreRefused() {
        // Four refusals: a wrong action from a known source, an unknown package, a known package
        // using another source's action, and no sender. None may cache a reading or set a source
        // status.
        minute("tk.glucodata", "glucodata.Minute.mgdl" to 120, "glucodata.Minute.Time" to now, action = "glucodata.Other")
        minute("com.example", "glucodata.Minute.mgdl" to 120, "glucodata.Minute.Time" to now)
        minute("com.eveningoutpost.dexdrip", "glucodata.Minute.mgdl" to 120, "glucodata.Minute.Time" to now)
        minute(null, "glucodata.Minute.mgdl" to 120, "glucodata.Minute.Time" to now)
        assertNull(XdripReadingHolder.latest)
        assertEquals(null, pending()["sourceStatus"])
    }

    @Test
    fun unitsTimesAndSensorSessionsAreRead() {
        // The sensor start, one day (86,400,000 ms) before now, must reappear as the sample's
        // sensorId xdripSession:<start>.
        val started = now - 86_400_000
        minute("com.eveningoutpost.dexdrip", "com.eveningoutpost.dexdrip.Extras.BgEstimate" to 180.0,
            "com.eveningoutpost.dexdrip.Extras.Time" to now, "com.eveningoutpost.dexdrip.Extras.BgSlopeName" to "SingleUp",
            "com.eveningoutpost.dexdrip.Extras.SensorStartedAt" to started, action = "com.eveningoutpost.dexdrip.BgEstimate")
        // The slope name SingleUp is read as rate 1.0, and this sender delivered through Host
        // yields verifiedSender true.
        assertEquals(listOf(180, 1.0, now, "xDrip+"), XdripReadingHolder.latest!!.let { listOf(it.mgdl, it.rate, it.timeMs, it.sourceLabel) })
        val sample = samples().single() as Map<*, *>
        assertEquals(listOf("xdripSession:$started", "millisecond", true), listOf(sample["sensorId"], sample["timestampUnit"], sample["verifiedSender"]))
        // mmol/L under "glucose", seconds under "timestamp": cached, but no mg/dL estimate for auto control
        minute("tk.glucodata", "glucose" to "6,5", "timestamp" to now / 1000 + 60)
        // "6,5" with a decimal comma is read as 6.5 mmol/L, cached as 117 mg/dL, and the seconds
        // timestamp now/1000+60 is multiplied by 1000. Auto control still gets no sample, only the
        // unsupportedObservation status.
        assertEquals(listOf<Any>(117, (now / 1000 + 60) * 1000), XdripReadingHolder.latest!!.let { listOf(it.mgdl, it.timeMs) })
        assertEquals("unsupportedObservation", status())
        minute("tk.glucodata", "glucose" to 117.0, "timestamp" to now + 120_000)
        // A plain 117.0 under glucose is taken as mg/dL, and a millisecond timestamp is kept
        // unchanged.
        assertEquals(listOf<Any>(117, now + 120_000), XdripReadingHolder.latest!!.let { listOf(it.mgdl, it.timeMs) })
    }

    @Test
    fun outOfRangeFutureAndFaultyReadingsAreNotTaken() {
        // 900 mg/dL lies outside the accepted range, so nothing is cached but the status records
        // an unsupported observation.
        minute("tk.glucodata", "glucodata.Minute.mgdl" to 900, "glucodata.Minute.Time" to now)
        assertNull(XdripReadingHolder.latest)
        assertEquals("unsupportedObservation", status())
        // sensorError still caches the value but marks the status invalidMeasurement, and no
        // sample is queued.
        minute("tk.glucodata", "glucodata.Minute.mgdl" to 100, "glucodata.Minute.Time" to now, "sensorError" to true)
        assertEquals(100, XdripReadingHolder.latest!!.mgdl)
        assertEquals("invalidMeasurement", status())
        assertEquals(0, samples().size)
        XdripReadingHolder.latest = null
        // A time ten minutes (600,000 ms) ahead counts as future and is dropped; the holder was
        // cleared so the earlier reading cannot mask this.
        minute("tk.glucodata", "glucodata.Minute.mgdl" to 100, "glucodata.Minute.Time" to now + 600_000)
        assertNull(XdripReadingHolder.latest)
    }
}
