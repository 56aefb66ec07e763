/*
 * Serves the schedule and cancel calls for two uniquely named EMIAS sync jobs, a recovery job and
 * a one-time job, both started by EmiasSyncWorker. Each branch builds its list of work operations
 * synchronously, then hands the list and the Flutter result to WorkOperationAwaiter in a
 * main-thread coroutine, which answers the result. Any exception thrown while the list is being
 * built is answered here with the same error code the awaiter uses.
 */
package app.reminder

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.lorvobex.lorvobex_flutter.EmiasSyncWorker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Handles the `schedule` and `cancel` methods for the EMIAS Direct sync jobs:
 * a periodic recovery job and a one-time sync job.
 */
class EmiasSyncHandler(
    context: Context,
) : MethodChannel.MethodCallHandler {
    /**
     * Built from the application context, so the handler holds no reference to an Activity.
     */
    val workManager = WorkManager.getInstance(context.applicationContext)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "schedule" -> {
                    val works = buildSyncWorks()
                    // Main.immediate starts the coroutine at once when the caller is already on
                    // the main thread, so the Flutter result is answered on that thread.
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        WorkOperationAwaiter(works, result).run()
                    }
                }
                "cancel" -> {
                    // Both unique names are covered, so cancel handles both jobs that schedule
                    // creates.
                    val works = listOf(
                        workManager.cancelUniqueWork("emias_direct_sync_once"),
                        workManager.cancelUniqueWork("emias_direct_sync_recovery"),
                    )
                    CoroutineScope(Dispatchers.Main.immediate).launch {
                        WorkOperationAwaiter(works, result).run()
                    }
                }
                else -> result.notImplemented()
            }
        } catch (e: Exception) {
            result.error("EMIAS_SCHEDULER_UNAVAILABLE", "Background scheduling unavailable", null)
        }
    }

    fun buildSyncWorks(): List<Operation> {
        // Requires a connected network; no other constraints.
        val constraints = Constraints(
            NetworkType.CONNECTED,
            false,
            false,
            false,
            false,
            -1L,
            -1L,
            emptySet(),
        )
        // Both requests get the same network-only constraints, and the list keeps the recovery job
        // before the one-time job, which is the order the awaiter runs them.
        return listOf(
            PeriodicWorkRequest.Builder(EmiasSyncWorker::class.java, 15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
                .let { workManager.enqueueUniquePeriodicWork(
                    "emias_direct_sync_recovery",
                    ExistingPeriodicWorkPolicy.KEEP,
                    it,
                ) },
            OneTimeWorkRequest.Builder(EmiasSyncWorker::class.java)
                .setConstraints(constraints)
                .build()
                .let {
                    // The one-time job is passed the KEEP policy under its unique name.
                    workManager.enqueueUniqueWork(
                        "emias_direct_sync_once",
                        ExistingWorkPolicy.KEEP,
                        it,
                    )
                },
        )
    }
}
