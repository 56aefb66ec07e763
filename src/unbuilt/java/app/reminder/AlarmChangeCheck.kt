/*
 * Suspend function object that reports whether the generation value read from the worker's
 * application context no longer equals the scheduled value it was built with.
 */
package app.reminder

import com.lorvobex.lorvobex_flutter.AutoControlWorker
import kotlinx.coroutines.CoroutineScope

private class AlarmChangeCheck(
    val scheduledMillis: Long,
    val worker: AutoControlWorker,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        return scheduledMillis != readGeneration(worker.applicationContext)
    }
}
