/*
 * Runs a headless Flutter engine inside a WorkManager worker, executes the Dart entrypoint
 * "autoControlMain" and waits for Dart to report completion over a method channel. The stored
 * policy is checked first, and a deadline-bound request that no longer matches it ends at once.
 * Otherwise the run initializes the Flutter loader, creates an engine, registers plugins and two
 * channel handlers, and only then starts Dart. After waiting, it may enqueue a follow-up unique
 * work request. It then maps the outcome to success, retry or failure, and always tears the engine
 * down in the finally block.
 */
package app.reminder

import android.os.Handler
import android.os.Looper
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.callback.ActionHandler
import app.callback.ReminderBridgeHandler
import app.callback.SwitchingFunction
import com.lorvobex.lorvobex_flutter.AutoControlWorker
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class AutoControlRunner(private val worker: AutoControlWorker) {

    suspend fun run(): ListenableWorker.Result {
        // With no stored policy there is nothing to control, so the work ends as success and is
        // not retried.
        val policy = AutoControlStore.getPolicy(worker.applicationContext)
            ?: return ListenableWorker.Result.success()
        // A missing "deadline" reads as 0, which skips the staleness check below.
        val deadline = worker.inputData.getLong("deadline", 0L)
        // A run scheduled for a deadline only proceeds while the stored policy still points at it.
        if (deadline > 0L) {
            val currentPolicyEpoch = policy.optInt("policyEpoch")
            val dataPolicyEpoch = worker.inputData.getInt("policyEpoch", 0)
            // All three must match: for example, a stored nearestAt of 1_700_000 against a
            // requested deadline of 1_600_000 makes this run stale, and it ends as success so
            // WorkManager does not retry it.
            val deadlineMatches = policy.optLong("nearestAt", 0L) == deadline &&
                policy.optString("bindingId") == worker.inputData.getString("bindingId") &&
                currentPolicyEpoch == dataPolicyEpoch
            if (!deadlineMatches) return ListenableWorker.Result.success()
        }

        var engine: FlutterEngine? = null
        var channel: MethodChannel? = null
        try {
            // The stamp is captured before Dart runs and compared with a second read once the wait
            // is over.
            val initialInputStamp = worker.readInputStamp()
            val loader = FlutterInjector.instance().flutterLoader()
            if (!loader.initialized()) {
                loader.startInitialization(worker.applicationContext)
            }
            // This blocks until the loader is ready, which findAppBundlePath and the engine
            // constructor below rely on.
            loader.ensureInitializationComplete(worker.applicationContext, null)
            // A fresh engine is created for every run and destroyed in the finally block.
            engine = FlutterEngine(worker.applicationContext, null, false)
            GeneratedPluginRegistrant.registerWith(engine)
            // The handler on the action channel completes this deferred, and its boolean decides
            // whether the run succeeded.
            val controller = CompletableDeferred<Boolean>()
            channel = MethodChannel(engine.dartExecutor.binaryMessenger, ACTION_CHANNEL)
                .apply {
                    setMethodCallHandler(
                        ActionHandler(
                            SwitchingFunction(controller, 14),
                            worker.applicationContext,
                            Handler(Looper.getMainLooper()),
                            2
                        )
                    )
                }
            MethodChannel(engine.dartExecutor.binaryMessenger, REMINDER_DELIVERY_CHANNEL)
                .setMethodCallHandler(ReminderBridgeHandler(worker.applicationContext, engine, 21))
            // Dart is started only after both handlers are set, so calls it makes right at startup
            // find a handler.
            engine.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint(loader.findAppBundlePath(), "autoControlMain")
            )

            // withTimeoutOrNull yields null after 55 s, and the comparison with true treats both a
            // timeout and a false completion as not completed.
            val completed = withTimeoutOrNull(HANDLER_TIMEOUT_MILLIS) {
                controller.await()
            } == true
            val inputUnchanged = withContext(Dispatchers.IO) {
                initialInputStamp == worker.readInputStamp()
            }
            // Input that arrived while Dart ran gets a run of its own.
            if (!inputUnchanged) {
                val context = worker.applicationContext
                if (AutoControlStore.getPolicy(context) != null) {
                    // APPEND_OR_REPLACE chains this request after pending work of the same unique
                    // name, or replaces that chain if it failed or was cancelled.
                    WorkManager.getInstance(context).enqueueUniqueWork(
                        "auto_control_input",
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
                        OneTimeWorkRequest.Builder(AutoControlWorker::class.java).build()
                    )
                }
            }
            return when {
                completed -> ListenableWorker.Result.success()
                // runAttemptCount starts at 0, so attempts 0, 1 and 2 ask for a retry and the
                // fourth attempt ends as failure.
                worker.runAttemptCount < MAX_RETRY_ATTEMPTS ->
                    ListenableWorker.Result.retry()
                else -> ListenableWorker.Result.failure()
            }
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that stopping the worker cancels the coroutine instead
            // of being counted as a retry.
            throw error
        } catch (error: Exception) {
            return if (worker.runAttemptCount < MAX_RETRY_ATTEMPTS) {
                ListenableWorker.Result.retry()
            } else {
                ListenableWorker.Result.failure()
            }
        } finally {
            // The finally block runs on every exit from the try, including cancellation, so the
            // handler is cleared and the engine is destroyed even when Dart never answered.
            channel?.setMethodCallHandler(null)
            engine?.destroy()
            AutoControlStore.executor.execute { AutoControlStore.endInspection(worker.applicationContext) }
        }
    }

    private companion object {
        const val ACTION_CHANNEL = "lorvobex.flutter/auto_control"
        const val REMINDER_DELIVERY_CHANNEL = "lorvobex/control_delivery"
        const val HANDLER_TIMEOUT_MILLIS = 55_000L
        const val MAX_RETRY_ATTEMPTS = 3
    }
}
