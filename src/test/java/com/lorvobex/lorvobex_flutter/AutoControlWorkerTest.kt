/*
 * Tests AutoControlWorker, the WorkManager job that runs the headless entry point autoControlMain.
 * schedule enqueues deadline work delayed until nearestAt, and wake enqueues a run at once. Each
 * run replays the calls the dart lambda gives, then reports complete, which the worker turns into
 * a Result. A run may chain another one when samples arrive during it. runs collects the answers
 * of each run, and turn pumps the main looper, where the engine lives, until the work settles.
 */
package com.lorvobex.lorvobex_flutter

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.google.common.util.concurrent.ListenableFuture
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoControlWorkerTest {
    private val activity = Dart.start()
    private val workManager = WorkManager.getInstance(activity)
    private val auto = "lorvobex.flutter/auto_control"
    private val nearestAt = System.currentTimeMillis() + 3_600_000
    private val policy = mapOf("bindingId" to "b1", "nearestAt" to nearestAt, "policyEpoch" to 3)
    /**
     * One entry per Dart run, holding the answers to that run's calls in order.
     */
    private val runs = mutableListOf<List<Any?>>()

    /** Plays Dart's `autoControlMain`: each run makes the calls [dart] gives for its number, then reports [complete]. */
    private fun dart(complete: Any? = true, calls: (Int) -> List<Pair<String, Any?>> = { emptyList() }) =
        DartExecutor.registerEntrypoint("autoControlMain") { dart ->
            runs.add(calls(runs.size).map { (method, arguments) -> Dart.await(dart.invokeMethod(auto, method, arguments)).value })
            // A null complete skips the report, leaving the worker without Dart's answer.
            if (complete != null) dart.invokeMethod(auto, "complete", complete)
        }

    /**
     * Work is tagged with the worker's class name, so every run and deadline it enqueues shows up
     * here.
     */
    private fun works() = workManager.getWorkInfosByTag(AutoControlWorker::class.java.name).get()

    /** The main looper turns (the worker's engine lives there), a second a turn, until [done]. */
    private fun <T> turn(done: () -> T?): T {
        // At most 300 turns, each moving the looper clock on one second; after that the helper
        // throws "still running".
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            done()?.let { return it }
            Thread.sleep(5)
        }
        error("still running")
    }

    private fun settle() = turn { works().takeIf { all -> all.none { it.state == WorkInfo.State.RUNNING } } }

    private fun result(future: ListenableFuture<ListenableWorker.Result>) = turn { future.takeIf { it.isDone }?.get() }

    @After
    fun forgetDart() = DartExecutor.registerEntrypoint("autoControlMain", null)

    @Test
    fun scheduleRunsTheWorkerAtTheDeadlineWhereDartPlansTheNext() {
        Dart.call(activity, auto, "configure", policy)
        assertEquals(nearestAt, Dart.call(activity, auto, "schedule").value)
        val deadline = works().single()
        // The delay is about an hour; the 5-second tolerance covers the time between building
        // nearestAt and scheduling.
        assertEquals(3_600_000.0, deadline.initialDelayMillis.toDouble(), 5_000.0)
        // During the run, Dart reconfigures with a deadline one millisecond later and reschedules,
        // so its answers are null and the new deadline.
        dart { listOf("configure" to policy + ("nearestAt" to nearestAt + 1), "schedule" to null) }
        // The test driver marks the delay as met, so the deadline work runs now instead of waiting
        // an hour.
        WorkManagerTestInitHelper.getTestDriver(activity)!!.setInitialDelayMet(deadline.id)
        settle()
        assertEquals(listOf(listOf(null, nearestAt + 1)), runs)
        // No sample arrived during the run, so no input run was chained.
        assertEquals(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.SUCCEEDED), works().map { it.state }.sorted())
    }

    @Test
    fun wakeRunsTheWorkerOnReceivedSamplesAndChainsARunForSamplesThatArriveMeanwhile() {
        Dart.call(activity, auto, "configure", policy)
        Dart.call(activity, auto, "schedule")
        // at is about now, since nearestAt lies one hour ahead.
        val at = nearestAt - 3_600_000
        fun sample(time: Long) =
            Host.deliver(activity, Intent("glucodata.Minute").putExtras(bundleOf("glucodata.Minute.mgdl" to 120, "glucodata.Minute.Time" to time)), "tk.glucodata")
        sample(at - 60_000)
        Host.settle()
        // A sample arrives during the first run, so a second one follows; nothing arrives during that, so the chain ends.
        dart { run ->
            if (run == 0) {
                sample(at)
                Host.settle()
            }
            listOf("beginInspection" to null)
        }
        // wake answers true and starts the first run.
        assertEquals(true, Dart.call(activity, auto, "wake").value)
        settle()
        val both = listOf("tk.glucodata@${at - 60_000}", "tk.glucodata@$at")
        // The sample sent inside run 0 is stored before that run's beginInspection call, so both
        // runs list both ids.
        assertEquals(listOf(listOf(both), listOf(both)), runs)
        // Besides the two finished runs, the deadline work is still enqueued.
        assertEquals(listOf(WorkInfo.State.ENQUEUED, WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), works().map { it.state }.sorted())
        assertEquals(false, activity.getSharedPreferences("auto_control", Context.MODE_PRIVATE).contains("inspection"))
        // The revoke cancels the deadline work.
        Dart.call(activity, auto, "revoke")
        // The deadline work is the only one with a positive initial delay, which is how it is
        // picked out here.
        assertEquals(WorkInfo.State.CANCELLED, works().single { it.initialDelayMillis > 0 }.state)
    }

    @Test
    fun workerEndsAtOnceWithoutItsPolicyElseMapsDartsCompletion() {
        // Builds the worker outside WorkManager, with defaults matching the configured policy;
        // each named argument makes one field stale.
        fun worker(deadline: Long = nearestAt, bindingId: String = "b1", epoch: Int = 3, attempts: Int = 0) =
            TestListenableWorkerBuilder<AutoControlWorker>(activity, workDataOf("deadline" to deadline, "bindingId" to bindingId, "policyEpoch" to epoch),
                runAttemptCount = attempts).build()
        dart()
        // With no policy stored, the worker succeeds without starting Dart.
        assertEquals(ListenableWorker.Result.success(), result(worker().startWork()))
        Dart.call(activity, auto, "configure", policy)
        // A deadline, binding id or epoch that differs from the stored policy also ends in
        // success, and Dart still never runs.
        for (stale in listOf(worker(deadline = nearestAt + 1), worker(bindingId = "b2"), worker(epoch = 4))) {
            assertEquals(ListenableWorker.Result.success(), result(stale.startWork()))
        }
        assertEquals(0, runs.size)
        // Dart revokes in each run, so none is chained.
        for ((complete, attempts, expected) in listOf(
            Triple(true, 0, ListenableWorker.Result.success()),
            Triple(false, 2, ListenableWorker.Result.retry()),
            Triple(false, 3, ListenableWorker.Result.failure()),
            Triple(null, 0, ListenableWorker.Result.retry()),
        )) {
            // Dart revokes in every run, so the policy is configured again before each case.
            Dart.call(activity, auto, "configure", policy)
            dart(complete) { listOf("revoke" to null) }
            assertEquals(expected, result(worker(attempts = attempts).startWork()))
        }
        assertEquals(4, runs.size)
        // Workers built by TestListenableWorkerBuilder enqueue nothing, and with the policy
        // revoked no run chains, so no work exists.
        assertEquals(emptyList<WorkInfo>(), works())
    }
}
