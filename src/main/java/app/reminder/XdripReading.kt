package app.reminder

/**
 * One glucose reading taken from a glucose broadcast.
 *
 * @property mgdl glucose in mg/dL.
 * @property rate trend rate of the reading.
 * @property timeMs reading timestamp in epoch milliseconds.
 */
data class XdripReading(val mgdl: Int, val rate: Double, val timeMs: Long, val sourceLabel: String?)
