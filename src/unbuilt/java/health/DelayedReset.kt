package health

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Resets the [controller] and suspends until the waiter stored in it is resumed.
 *
 * @param mode 0 to wait without a limit; any other value waits at most 5 seconds.
 * */
private suspend fun delayedReset(
    mode: Int,
    controller: InteractiveFrameClock
) {
    when (mode) {
        0 -> {
            controller.resumeWaiter()
            suspendCancellableCoroutine<Unit> { cont ->
                synchronized(controller.lock) {
                    controller.state = 20
                    controller.waiter = cont
                }
                // This also runs when the 5 second limit expires; the waiter is resumed and state
                // is reset from inputSource.
                cont.invokeOnCancellation {
                    with(controller) {
                        resumeWaiter()
                        state =
                            if (inputSource.value) STATE_ENABLED else STATE_DISABLED
                    }
                }
            }
        }

        else -> {
            // withTimeout cancels the inner wait after 5000 ms and then throws
            // TimeoutCancellationException.
            withTimeout(5000L) {
                delayedReset(0, controller)
            }
        }
    }
}
