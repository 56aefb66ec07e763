/*
 * Exercises the channel that schedules the background sync works and the worker itself, using a
 * synchronous test WorkManager and a registered callback that plays the headless Dart entrypoint.
 * The callback stores the headless executor it is given, so after a worker run the test can call
 * through it and expect a failure, showing the engine was torn down. Replies the callback receives
 * are collected in order for later checks.
 */
package com.lorvobex.lorvobex_flutter

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import io.flutter.embedding.engine.dart.DartExecutor
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.After
import java.util.concurrent.RejectedExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmiasSyncTest {
    private val activity = Dart.start()
    private val workManager = WorkManager.getInstance(activity)
    private val replies = mutableListOf<Any?>()
    /**
     * Set by the entrypoint callback, so it stays null until a worker has started the headless
     * engine.
     */
    private var headless: DartExecutor? = null

    /** Plays Dart's `emiasDirectSyncMain`: asks the legacy import channel, then reports [outcome]. */
    private fun dartReports(outcome: Any?) = DartExecutor.registerEntrypoint("emiasDirectSyncMain") { dart ->
        headless = dart
        replies += dart.invokeMethod("com.lorvobex/emias_legacy_import", "openLegacyPermissionSettings", null).value
        // A null outcome leaves completion unsent, so the worker keeps waiting, as the
        // cancellation case needs.
        if (outcome != null) replies += dart.invokeMethod("com.lorvobex/emias_direct_background", "complete", outcome).value
    }

    /**
     * Each unique work name is expected to hold exactly one work, so single() fails the test if
     * there are none or several.
     */
    private fun work(name: String) = workManager.getWorkInfosForUniqueWork(name).get().single()

    /**
     * True when the call through the stored executor throws, which is how teardown shows from
     * outside.
     */
    private fun tornDown() = runCatching { headless!!.invokeMethod("com.lorvobex/emias_direct_background", "complete", null) }.isFailure

    @After
    fun forgetDart() = DartExecutor.registerEntrypoint("emiasDirectSyncMain", null)

    @Test
    fun scheduleEnqueuesBothNetworkWorksAndCancelCancelsThem() {
        assertEquals("success null", Dart.call(activity, "com.lorvobex/emias_direct_sync", "schedule").toString())
        val once = work("emias_direct_sync_once")
        val recovery = work("emias_direct_sync_recovery")
        assertEquals(WorkInfo.State.ENQUEUED, once.state)
        assertEquals(NetworkType.CONNECTED, once.constraints.requiredNetworkType)
        // The recovery work repeats every 15 minutes: 15 × 60 000 ms = 900 000 ms.
        assertEquals(15 * 60_000L, recovery.periodicityInfo!!.repeatIntervalMillis)
        assertEquals("success null", Dart.call(activity, "com.lorvobex/emias_direct_sync", "cancel").toString())
        assertEquals(WorkInfo.State.CANCELLED, work("emias_direct_sync_once").state)
        assertEquals(WorkInfo.State.CANCELLED, work("emias_direct_sync_recovery").state)
    }

    @Test
    fun scheduleKeepsExistingWorksAndFailuresAnswerUnavailable() {
        Dart.call(activity, "com.lorvobex/emias_direct_sync", "schedule")
        val first = work("emias_direct_sync_once").id
        Dart.call(activity, "com.lorvobex/emias_direct_sync", "schedule")
        // The second schedule keeps the enqueued work instead of replacing it, so the id stays the
        // same.
        assertEquals(first, work("emias_direct_sync_once").id)
        assertTrue(Dart.call(activity, "com.lorvobex/emias_direct_sync", "run").notImplemented)
        // A WorkManager whose task executor is shut down once the activity has started.
        var shutDown = false
        // Replacing the test WorkManager makes later enqueues reach a task executor that rejects
        // work once the flag is set.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            activity,
            Configuration.Builder().setTaskExecutor { if (shutDown) throw RejectedExecutionException() else it.run() }.build(),
        )
        val refused = Dart.launch()
        // The flag is raised only after launch, so the new activity's setup can still run its
        // tasks.
        shutDown = true
        assertEquals("EMIAS_SCHEDULER_UNAVAILABLE", Dart.call(refused, "com.lorvobex/emias_direct_sync", "schedule").errorCode)
    }

    @Test
    fun manifestStartsWorkManager() {
        // Starting the startup provider under the app's authority reads the initializer entries
        // declared in the manifest.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lorvobex.androidx-startup")
        assertTrue(AppInitializer.getInstance(activity).isEagerlyInitialized(WorkManagerInitializer::class.java))
    }

    @Test
    fun workerRunsTheHeadlessSyncWhenWorkManagerStartsIt() {
        Dart.call(activity, "com.lorvobex/emias_direct_sync", "schedule")
        dartReports(mapOf("outcome" to "done"))
        // With the synchronous executor, meeting the constraints runs the worker to completion
        // inside this call.
        WorkManagerTestInitHelper.getTestDriver(activity)!!.setAllConstraintsMet(work("emias_direct_sync_once").id)
        assertEquals(WorkInfo.State.SUCCEEDED, work("emias_direct_sync_once").state)
        // Without a live activity the legacy handler opens no settings screen.
        assertEquals(listOf(false, null), replies)
        assertTrue(tornDown())
    }

    @Test
    fun workerSucceedsOnNeedsLoginElseRetriesAndAlwaysTearsDown() {
        val worker = TestListenableWorkerBuilder<EmiasSyncWorker>(activity).build()
        for ((outcome, expected) in listOf(
            mapOf("outcome" to "needsLogin") to ListenableWorker.Result.success(),
            mapOf("outcome" to "failed") to ListenableWorker.Result.retry(),
            emptyMap<String, Any>() to ListenableWorker.Result.retry(),
        )) {
            dartReports(outcome)
            // The same worker instance is reused for every outcome; a map without an outcome key
            // is handled like a failure and retried.
            assertEquals(expected, runBlocking { worker.doWork() })
            assertTrue(tornDown())
        }
        // Dart never reports: cancelling the work still tears the engine down.
        dartReports(null)
        runBlocking {
            val run = launch { worker.doWork() }
            // yield lets doWork start and suspend waiting for Dart before the job is cancelled.
            yield()
            run.cancel()
            run.join()
        }
        assertTrue(tornDown())
    }
}
