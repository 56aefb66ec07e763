@file:JvmName("ExitReporterKt")

package ru.ok.tracer.crash.report

import ru.ok.tracer.utils.Logger

/**
 * Функция для поиска места вставки в основном стеке [anrTrace] по заданному паттерну.
 *
 * @return -1, если не получилось, или индекс, перед которым нужно вставить снепшоты
 */
internal fun indexToInsertSnapshots(anrTrace: String): Int {
    // With "...\nDALVIK THREADS (2):\n\"main\" ...\n\n\"Thread-2\" ...", the result is the index
    // of the quote before Thread-2, just past the blank line that ends the main block.
    val headerIndex = anrTrace.indexOf("\nDALVIK THREADS", 0)
    if (headerIndex >= 0) {
        val mainThreadIndex = anrTrace.indexOf("\n\"main\"", headerIndex)
        return if (mainThreadIndex >= 0) {
            // -1 when the main thread block is the last one, with no block after it.
            anrTrace.indexOf("\n\n\"", mainThreadIndex + 1).let { if (it >= 0) it + 2 else -1 }
        } else {
            // Without a main thread block, snapshots go at the start of the line after the header.
            val eolIndex = anrTrace.indexOf("\n", headerIndex + 1)
            if (eolIndex >= 0) {
                eolIndex + 1
            } else {
                -1
            }
        }
    } else {
        return -1
    }
}

internal fun insertSnapshotsIfAny(
    anrTrace: String,
    timestamp: Long,
    snapshotStorage: AnrSnapshotStorage,
): String {
    val snapshots = snapshotStorage.readAll()
    if (snapshots.isEmpty()) {
        Logger.d("No main snapshots to attach")
        return anrTrace
    }
    val index = indexToInsertSnapshots(anrTrace)
    if (index < 0) {
        Logger.e("Unable to find where to insert snapshots")
        return anrTrace
    }
    val anrTraceWithSnapshots = StringBuilder().apply {
        append(anrTrace, 0, index)
        for (snapshot in snapshots) {
            // Each snapshot is written as its own thread block. A timestamp of 10000 and a
            // snapshot at 9500 give "(500ms before)".
            append("\"SNAPSHOT main\" tid=1 (")
            append(timestamp - snapshot.timestamp)
            append("ms before)\n")
            append(snapshot.stack)
            append('\n')
        }
        // This blank line keeps the following thread block separated.
        append('\n')
        append(anrTrace, index, anrTrace.length)
    }.toString()
    return anrTraceWithSnapshots
}

/**
 * A prevLaunchTs of 1000 and a timestamp of 61000 give 60000. A zero or negative prevLaunchTs
 * gives -1.
 */
internal fun uptimeMs(prevLaunchTs: Long, timestamp: Long): Long {
    return if (prevLaunchTs > 0) (timestamp - prevLaunchTs) else -1L
}
