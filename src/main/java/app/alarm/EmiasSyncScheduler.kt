/*
 * Schedules and cancels background sync in WorkManager when Flutter calls it over a method
 * channel. Both the periodic recovery job and the one-off job use unique names with KEEP, so
 * repeated schedule calls do not stack duplicates. The handler returns at once and answers later:
 * the enqueue or cancel operations go to WorkRequestResponder in a main-thread coroutine, which
 * replies after all of them complete. Errors thrown while creating the operations get the same
 * error code the responder uses.
 */
package app.alarm

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.lorvobex.lorvobex_flutter.EmiasSyncWorker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class EmiasSyncScheduler(context: Context) : MethodChannel.MethodCallHandler {
  private val workManager = WorkManager.getInstance(context.applicationContext)

  /** Enqueues the periodic recovery work and the one-off sync, returning both operations in order. */
  fun enqueueSyncWorks(): List<Operation> {
    // Both requests need a connected network, so the worker does not start offline.
    val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    // Repeats every 15 minutes; after a retry result the delay grows exponentially from 60
    // seconds, e.g. 60, 120, 240 seconds.
    val periodicRequest = PeriodicWorkRequestBuilder<EmiasSyncWorker>(15, TimeUnit.MINUTES)
        .setConstraints(constraints)
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 60, TimeUnit.SECONDS)
        .build()
    // The one-off request gives a run as soon as constraints allow, while the periodic one covers
    // later runs.
    val onceRequest = OneTimeWorkRequestBuilder<EmiasSyncWorker>()
        .setConstraints(constraints)
        .build()
    // KEEP leaves a job with the same name untouched while it is still enqueued, so a repeated
    // schedule call changes nothing.
    return listOf(
        workManager.enqueueUniquePeriodicWork(
            "emias_direct_sync_recovery",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicRequest
        ),
        workManager.enqueueUniqueWork(
            "emias_direct_sync_once",
            ExistingWorkPolicy.KEEP,
            onceRequest
        )
    )
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    try {
      when (call.method) {
        "schedule" -> {
          val requests = enqueueSyncWorks()
          // A new scope per call; the reply is sent from the main thread.
          CoroutineScope(Dispatchers.Main.immediate).launch {
            WorkRequestResponder(requests, result).respond()
          }
        }
        "cancel" -> {
          val requests = listOf(
              workManager.cancelUniqueWork("emias_direct_sync_once"),
              workManager.cancelUniqueWork("emias_direct_sync_recovery")
          )
          CoroutineScope(Dispatchers.Main.immediate).launch {
            WorkRequestResponder(requests, result).respond()
          }
        }
        else -> result.notImplemented()
      }
    } catch (exception: Exception) {
      result.error(
        "EMIAS_SCHEDULER_UNAVAILABLE",
        "Background scheduling unavailable",
        null
      )
    }
  }
}
