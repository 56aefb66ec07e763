package health

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import service.AvailabilityChecker
import service.Factory
import u.w0_2
import u.z0_2

/**
 * Collects the state of the [recomposer] and checks if service is available.
 * */
internal suspend fun stateCollector(
    notifier: w0_2,
    checker: AvailabilityChecker,
    recomposer: z0_2,
    lastTime: Ref.LongRef,
    inputSource: MutableStateFlow<Boolean>,
    context: Context,
    factory: Factory,
    timeSource: TimerScope,
    timeout: TimeoutOptions,
    scope: CoroutineScope
) {
    // Ordinal 0 cancels scope, ordinal 4 runs the check, and every other value does nothing.
    when (notifier.ordinal) {
        0 -> {
            scope.cancel()
        }

        4 -> {
            // The check is skipped only if the time has not moved past lastTime and input is
            // already true.
            if (recomposer.a <= lastTime.element && inputSource.value) {
                lastTime.element = recomposer.a
                return
            }
            val service = factory.create()
            val isAvailable = checker.check(context, service)
            // This only turns input on; a failed check never emits false.
            if (!inputSource.value && isAvailable) {
                inputSource.emit(true)
            }
            lastTime.element = recomposer.a
        }

        else -> {}
    }
}
