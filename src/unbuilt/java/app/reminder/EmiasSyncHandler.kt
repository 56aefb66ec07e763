/*
 * Serves the schedule and cancel calls for two uniquely named EMIAS sync jobs, a recovery job and
 * a one-time job, both started by EmiasSyncWorker. Each branch builds its list of work operations
 * synchronously, then hands the list and the Flutter result to WorkOperationAwaiter in a
 * main-thread coroutine, which answers the result. Any exception thrown while the list is being
 * built is answered here with the same error code the awaiter uses.
 */
package app.reminder

import android.content.Context
import com.lorvobex.lorvobex_flutter.EmiasSyncWorker
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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
    val workManager = y4.s_2.t0(context.applicationContext)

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
                        workManager.r0("emias_direct_sync_once"),
                        workManager.r0("emias_direct_sync_recovery"),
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

    fun buildSyncWorks(): List<x4.d0_2> {
        // Requires a connected network; no other constraints.
        val constraints = x4.d_2(
            g5.h_2(null),
            x4.x_2.CONNECTED,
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
            x4.f0_2(EmiasSyncWorker::class.java)
                .apply { c.j = constraints }
                .d()
                .a()
                .let { workManager.s0(
                    "emias_direct_sync_recovery",
                    it,
                ) },
            x4.z_2(EmiasSyncWorker::class.java)
                .apply { c.j = constraints }
                .d()
                .a()
                .let {
                    // The one-time job is passed the KEEP policy under its unique name.
                    workManager.v(
                        "emias_direct_sync_once",
                        x4.m_2.KEEP,
                        it,
                    )
                },
        )
    }
}
