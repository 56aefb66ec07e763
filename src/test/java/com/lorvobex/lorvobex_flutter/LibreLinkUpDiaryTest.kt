/*
 * Tests the diary schedule channel and the periodic worker it enqueues, which starts a headless
 * Dart entrypoint expected to wake the auto control channel and then report completion on the
 * cloud sync channel. The registered callback records each wake reply and sends any number of
 * completion values, so a test can make Dart succeed, fail or stay silent. Worker results are
 * checked against the run attempt count to cover retry and final failure.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Context
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.dart.DartReply
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibreLinkUpDiaryTest {
    private val activity = Dart.start()
    private val channel = "lorvobex/cgm_diary_schedule"
    private val dartCalls = mutableListOf<DartReply>()

    /** Plays Dart's `libreLinkUpDiarySyncMain`: asks the auto control, then completes with [ok] (silent for none). */
    private fun dartSyncs(vararg ok: Any?) = DartExecutor.registerEntrypoint("libreLinkUpDiarySyncMain") { dart ->
        dartCalls += dart.invokeMethod("lorvobex.flutter/auto_control", "wake", null)
        // With no values nothing completes, so the worker has to end through its own timeout.
        for (value in ok) dart.invokeMethod("lorvobex.flutter/glucose_cloud_sync", "complete", value)
    }

    private fun work() = WorkManager.getInstance(activity).getWorkInfosForUniqueWork("librelinkup_diary_sync").get().single()

    /** Runs the worker once as WorkManager would, minutes passing on the main thread until it ends (a silent Dart side times out). */
    private fun run(attempts: Int): ListenableWorker.Result {
        val result = TestListenableWorkerBuilder<LibreLinkUpDiaryWorker>(activity).setRunAttemptCount(attempts).build().startWork()
        // Idling the main looper in one-minute steps moves the clock forward so that a pending
        // timeout can fire.
        while (!result.isDone) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        return result.get()
    }

    @After
    fun forgetDart() = DartExecutor.registerEntrypoint("libreLinkUpDiarySyncMain", null)

    @Test
    fun scheduledWorkRunsTheHeadlessDiarySync() {
        dartSyncs(true)
        assertEquals(null, Dart.call(activity, channel, "schedule", System.currentTimeMillis() + 86_400_000).value)
        WorkManagerTestInitHelper.getTestDriver(activity)!!.setAllConstraintsMet(work().id)
        // Periodic work goes back to ENQUEUED after a successful run, with its attempt count reset
        // to 0.
        assertEquals(listOf(WorkInfo.State.ENQUEUED, 0), work().let { listOf(it.state, it.runAttemptCount) })
        // Each wake reply may arrive later, so it is awaited before reading; in this setup it
        // answers false.
        assertEquals(listOf<Any?>(false), dartCalls.map { Dart.await(it).value })
    }

    @Test
    fun scheduleKeepsTheEndAndStopsAtAPastOneOrRefusesBadArguments() {
        val until = System.currentTimeMillis() + 86_400_000
        Dart.call(activity, channel, "schedule", until)
        val schedule = activity.getSharedPreferences("librelinkup_diary_schedule", Context.MODE_PRIVATE)
        assertEquals(listOf(until, true), listOf(schedule.getLong("until", 0), schedule.getBoolean("enabled", false)))
        assertEquals(NetworkType.CONNECTED, work().constraints.requiredNetworkType)
        assertEquals(15 * 60_000L, work().periodicityInfo!!.repeatIntervalMillis)
        // An end of 1 000 ms after the epoch is already past, so scheduling cancels the work.
        Dart.call(activity, channel, "schedule", 1_000L)
        assertEquals(WorkInfo.State.CANCELLED, work().state)
        // Once the schedule has ended, the worker succeeds without starting Dart, as the empty
        // call list shows.
        assertEquals(ListenableWorker.Result.success(), run(0))
        assertEquals(emptyList<DartReply>(), dartCalls)
        for (bad in listOf(null, "tomorrow")) assertEquals("CGM_DIARY_SCHEDULE", Dart.call(activity, channel, "schedule", bad).errorCode)
        assertEquals(true, Dart.call(activity, channel, "cancel").notImplemented)
    }

    @Test
    fun workerSucceedsOnCompleteElseRetriesThreeTimesThenFails() {
        Dart.call(activity, channel, "schedule", System.currentTimeMillis() + 86_400_000)
        // A completion of true succeeds even at attempt 3, false or silence retries at attempt 2,
        // and a silent run at attempt 3 fails.
        for ((attempts, ok, expected) in listOf(
            Triple(3, arrayOf<Any?>(true), ListenableWorker.Result.success()),
            Triple(2, arrayOf<Any?>(false), ListenableWorker.Result.retry()),
            Triple(2, arrayOf<Any?>(), ListenableWorker.Result.retry()),
            Triple(3, arrayOf<Any?>(), ListenableWorker.Result.failure()),
        )) {
            dartSyncs(*ok)
            assertEquals(expected, run(attempts))
        }
    }
}
