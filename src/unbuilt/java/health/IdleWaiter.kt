package health

import kotlinx.coroutines.awaitCancellation

/**
 * Suspends until the coroutine is cancelled.
 * */
private suspend fun idleWaiter() {
    // Never returns normally; ends only by throwing CancellationException.
    awaitCancellation()
}
