/*
 * Immutable reminder value; recurrence and both series fields may be null.
 */
package app.alarm

data class ReminderAlarm(
    val id: String,
    val atMillis: Long,
    val title: String,
    val stopLabel: String,
    val recurrence: ReminderAlarmRecurrence?,
    val seriesKey: String?,
    val seriesToken: String?,
)
