package health

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

/**
 * Waits until [deadline] is reached and then passes the current time on; if [now] is not
 * before [deadline], yields and passes [timeout] on instead.
 * */
private suspend fun deadlineSetter(
    now: Ref.LongRef,
    deadline: Ref.LongRef,
    controller: InteractiveFrameClock,
    timeout: Long
) {
    if (now.element < deadline.element) {
        // nanoseconds to milliseconds
        val delay = (deadline.element - now.element) / 1_000_000L
        // Integer division truncates, so a gap of 2_500_000 ns waits 2 ms and any gap under
        // 1_000_000 ns waits 0 ms.
        delay(delay)

        val time = controller.buffer()
        // The waiter is resumed before timestamp is written, so it may run before timestamp holds
        // time.
        controller.inputSource.resumeWaiter(time)
        synchronized(controller.lock) {
            controller.timestamp = time
        }
    } else {
        yield()
        controller.inputSource.resumeWaiter(timeout)
        synchronized(controller.lock) {
            controller.timestamp = timeout
        }
    }
}
