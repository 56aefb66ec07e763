package health

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Timeout settings.
 *
 * @property initialTimeout The initial timeout.
 * @property additionalTime The additional time.
 * @property idleTimeout The idle timeout.
 * @property timeSource The time source used for time measurements.
 */
data class TimeoutOptions(
    val initialTimeout: Duration = 45.seconds,
    val additionalTime: Duration = 5.seconds,
    val idleTimeout: Duration = 5.seconds,
    val timeSource: HealthCompat = HealthCompatHolder.compat
)
