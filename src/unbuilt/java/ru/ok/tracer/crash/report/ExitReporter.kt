/*
 * Reads the app's recorded process exits (Android R and later) and stores native crashes and ANRs
 * as crash reports. collect asks ActivityManager for the exit history and keeps only entries for
 * the current process name at or after a given timestamp. report then sends each kept entry to a
 * handler chosen by its exit reason. Each handler reads the exit's trace stream, builds an upload
 * bean from the stored previous-launch state and tags, and saves it with the previous logs. The
 * ANR handler first inserts any saved main-thread snapshots into the trace.
 */
package ru.ok.tracer.crash.report

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import java.util.Date
import ru.ok.tracer.SystemState
import ru.ok.tracer.base.process.ProcessUtils
import ru.ok.tracer.session.SessionStateStorage
import ru.ok.tracer.session.TagsStorage
import ru.ok.tracer.utils.Logger

/**
 * Грузит историю остановок приложения
 */
internal object ExitReporter {

    fun collect(context: Context, sinceTimestamp: Long): List<ApplicationExitInfo> {
        // The exit history API only exists from R onward, so older devices get an empty list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return emptyList()
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val historicalProcessExitReasons: List<ApplicationExitInfo>
        try {
            // A pid of 0 and a max count of 0 ask for every recorded exit of the package, from any
            // process id.
            historicalProcessExitReasons =
                manager.getHistoricalProcessExitReasons(context.packageName, 0, 0)
        } catch (e: Exception) {
            // Any failure of the system call yields no exits instead of propagating.
            return emptyList()
        }
        val currentProcessName = ProcessUtils.getProcessName(context)
        // The timestamp bound is inclusive: with sinceTimestamp 1000, an exit at 1000 is kept.
        // Exits from the app's other processes are dropped.
        return historicalProcessExitReasons.filter {
            it.timestamp >= sinceTimestamp && it.processName == currentProcessName
        }
    }

    fun report(
        stateStorage: SessionStateStorage,
        tagsStorage: TagsStorage,
        logStorage: LogStorage,
        crashStorage: CrashStorage,
        snapshotStorage: AnrSnapshotStorage,
        exitInfos: List<ApplicationExitInfo>
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }
        val prevSystemState = stateStorage.prevLaunchSystemState
        // Without a stored previous system state no bean can be built, so every exit in the list
        // is dropped.
        if (prevSystemState == null) {
            Logger.w("No prevSystemState")
            return
        }
        // Entries are handled in list order, and each native crash or ANR leads to its own save.
        for (exitInfo in exitInfos) {
            // Reasons other than a native crash or an ANR are ignored.
            when (exitInfo.reason) {
                ApplicationExitInfo.REASON_CRASH_NATIVE -> {
                    reportTombstone(stateStorage, tagsStorage, logStorage, crashStorage, prevSystemState, exitInfo)
                }
                ApplicationExitInfo.REASON_ANR -> {
                    reportAnr(
                        stateStorage, tagsStorage, logStorage, crashStorage, snapshotStorage,
                        prevSystemState, exitInfo
                    )
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun reportAnr(
        stateStorage: SessionStateStorage,
        tagsStorage: TagsStorage,
        logStorage: LogStorage,
        crashStorage: CrashStorage,
        snapshotStorage: AnrSnapshotStorage,
        prevSystemState: SystemState,
        exitInfo: ApplicationExitInfo
    ) {
        val timestamp = exitInfo.timestamp
        // The trace is read as text so that snapshots can be spliced in. A missing stream or a
        // read error gives null.
        val anrTrace: String? = try {
            exitInfo.traceInputStream?.bufferedReader()?.use { it.readText() }
        } catch (e: Exception) {
            null
        }
        if (anrTrace.isNullOrEmpty()) {
            Logger.w("ANR with empty trace. " + exitInfo.description)
            return
        }
        val anrTraceWithSnapshots = insertSnapshotsIfAny(anrTrace, timestamp, snapshotStorage)
        // Uptime is the exit time minus the previous launch time: a launch at 5000 and an exit at
        // 65000 give 60000. A launch time of 0 or less gives -1.
        val bean = CrashLoggerInternal.composeUploadBean(
            prevSystemState, tagsStorage.prevTags, null, Date(timestamp), null, null,
            0, 0, uptimeMs(stateStorage.getPrevLaunchTs(), timestamp)
        )
        crashStorage.save(
            ReportType.ANR,
            anrTraceWithSnapshots.toByteArray(),
            bean,
            null,
            logStorage.prevLogs
        )
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun reportTombstone(
        stateStorage: SessionStateStorage,
        tagsStorage: TagsStorage,
        logStorage: LogStorage,
        crashStorage: CrashStorage,
        prevSystemState: SystemState,
        exitInfo: ApplicationExitInfo
    ) {
        val timestamp = exitInfo.timestamp
        val trace: ByteArray? = try {
            // Unlike the ANR path, the tombstone is read as raw bytes and saved unchanged.
            exitInfo.traceInputStream?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
        if (trace == null || trace.isEmpty()) {
            Logger.w("Tombstone with empty trace. " + exitInfo.description)
            return
        }
        val bean = CrashLoggerInternal.composeUploadBean(
            prevSystemState, tagsStorage.prevTags, null, Date(timestamp), null, null,
            0, 0, uptimeMs(stateStorage.getPrevLaunchTs(), timestamp)
        )
        crashStorage.save(
            ReportType.TOMBSTONE,
            trace,
            bean,
            null,
            logStorage.prevLogs
        )
    }
}
