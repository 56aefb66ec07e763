/*
 * One reading's value, wear time and timestamp, each nullable.
 */
package app.alarm

data class Reading(
  val value: String?,
  val wearTime: String?,
  val timestampMillis: Long?,
)
