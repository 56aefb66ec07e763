/*
 * Feeds each value from the recomposer's notifier into stateCollector, which may cancel the scope
 * or run an availability check that can emit true to inputSource. lastTime is shared across these
 * calls, so a check can be skipped when recomposer.a has not advanced.
 */
package health

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import service.AvailabilityChecker
import service.Factory
import u.z0_2

private suspend fun flowLauncher(
    scope: CoroutineScope,
    recomposer: z0_2,
    checker: AvailabilityChecker,
    inputSource: MutableStateFlow<Boolean>,
    context: Context,
    factory: Factory,
    timeSource: TimerScope,
    timeout: TimeoutOptions
) {
    // Seeded before collecting so the first ordinal-4 value compares against the starting value
    // rather than zero.
    val lastTime = Ref.LongRef()
    lastTime.element = recomposer.a

    val notifier = recomposer.u_3

    // collectLatest cancels an unfinished stateCollector call when a newer value arrives.
    notifier.collectLatest { innerNotifier ->
        stateCollector(
            innerNotifier, checker, recomposer,
            lastTime, inputSource, context, factory, timeSource,
            timeout, scope
        )
    }
}
