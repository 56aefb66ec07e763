package app.alarm

/** A single glucose reading received from xDrip+ or a compatible app. */
data class XdripReading(
    val mgdl: Int,
    val rate: Double,
    val timeMs: Long,
    val sourceLabel: String?,
)
