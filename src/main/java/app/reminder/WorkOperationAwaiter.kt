/*
 * Runs each queued operation in order inside a coroutine, then answers the Flutter result with
 * success(null), or with EMIAS_SCHEDULER_UNAVAILABLE if any step throws.
 */
package app.reminder

import androidx.work.Operation
import androidx.work.await
import io.flutter.plugin.common.MethodChannel

/**
 * Awaits a batch of WorkManager operations, then resolves the Flutter [result].
 */
internal class WorkOperationAwaiter(
    private val works: List<Operation>,
    private val result: MethodChannel.Result,
) {
    suspend fun run() = try {
        works.forEach { it.await() }
        result.success(null)
    } catch (e: Exception) {
        result.error("EMIAS_SCHEDULER_UNAVAILABLE", "Background scheduling unavailable", null)
    }
}
