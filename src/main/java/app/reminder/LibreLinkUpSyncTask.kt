/*
 * Runs one background diary sync by starting a headless Flutter engine, launching a dedicated Dart
 * entrypoint and waiting for the Dart side to report a result. A private preferences schedule is
 * read first, and the run ends early when the schedule is disabled. Three method channels are
 * given handlers before the entrypoint starts. The result channel's handler receives a deferred
 * that the run then awaits with a timeout. Errors and timeouts become retry or failure depending
 * on the attempt count, and the finally block always tears down the channels and the engine.
 */
package app.reminder

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.ListenableWorker
import app.callback.ActionHandler
import app.callback.ReminderBridgeHandler
import com.lorvobex.lorvobex_flutter.LibreLinkUpDiaryWorker
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

class LibreLinkUpSyncTask(
    private val worker: LibreLinkUpDiaryWorker,
) {
    suspend fun run(): ListenableWorker.Result {
        val schedule = worker.applicationContext.getSharedPreferences(
            "librelinkup_diary_schedule",
            Context.MODE_PRIVATE,
        )
        // Without an explicit flag, a stored end time enables the schedule.
        val enabled = schedule.getBoolean("enabled", schedule.getLong("until", 0L) > 0L)
        if (!enabled) {
            // A disabled schedule reports success, so WorkManager neither retries nor records a
            // failure.
            return ListenableWorker.Result.success()
        }

        var engine: FlutterEngine? = null
        var controlChannel: MethodChannel? = null
        var cloudSyncChannel: MethodChannel? = null

        try {
            val loader = FlutterInjector.instance().flutterLoader()
            // Initialization is started only when the loader is not yet initialized, and
            // ensureInitializationComplete blocks until it finishes. findAppBundlePath below
            // depends on that.
            if (!loader.initialized()) {
                loader.startInitialization(worker.applicationContext)
            }
            loader.ensureInitializationComplete(worker.applicationContext, null)

            val nextEngine = FlutterEngine(worker.applicationContext, null, false)
            // The engine is stored before plugin registration, so the finally block destroys it
            // even if a later setup step throws.
            engine = nextEngine
            GeneratedPluginRegistrant.registerWith(nextEngine)

            MethodChannel(
                nextEngine.dartExecutor.binaryMessenger,
                "lorvobex/control_delivery",
            ).setMethodCallHandler(
                ReminderBridgeHandler(
                    worker.applicationContext,
                    nextEngine,
                    21,
                )
            )

            controlChannel = MethodChannel(
                nextEngine.dartExecutor.binaryMessenger,
                "lorvobex.flutter/auto_control",
            )
            val handler = Handler(Looper.getMainLooper())
            val controlHandler = ActionHandler(
                null,
                worker.applicationContext,
                handler,
                2,
            )
            controlChannel.setMethodCallHandler(controlHandler)

            // All handlers are attached before executeDartEntrypoint, so calls Dart makes right
            // after start-up find a receiver.
            val controller = CompletableDeferred<Any?>()
            cloudSyncChannel = MethodChannel(
                nextEngine.dartExecutor.binaryMessenger,
                "lorvobex.flutter/glucose_cloud_sync",
            ).also {
                it.setMethodCallHandler(CompletionCallHandler(controller, 1))
            }

            nextEngine.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint(
                    loader.findAppBundlePath(),
                    "libreLinkUpDiarySyncMain",
                )
            )

            // Wait for the Dart side to report the sync result.
            val success = withTimeoutOrNull(55_000L) {
                // A timeout makes withTimeoutOrNull return null, and null is not equal to true. A
                // timeout therefore counts the same as a false result.
                controller.await()
            } == true

            return when {
                success -> ListenableWorker.Result.success()
                // runAttemptCount starts at 0, so counts 0 to 2 retry and the run at count 3 fails
                // for good.
                worker.runAttemptCount < 3 -> ListenableWorker.Result.retry()
                else -> ListenableWorker.Result.failure()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the generic catch below does not turn a stopped worker
            // into a retry.
            throw e
        } catch (e: Exception) {
            return if (worker.runAttemptCount < 3) {
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure()
            }
        } finally {
            // Each reference is nullable, so a throw partway through setup only clears the
            // handlers and the engine that were actually created.
            cloudSyncChannel?.setMethodCallHandler(null)
            controlChannel?.setMethodCallHandler(null)
            engine?.destroy()
        }
    }
}
