/*
 * Immutable record of one reminder alarm: firing time in epoch milliseconds, display texts, an
 * optional recurrence and optional series identifiers.
 */
package app.reminder

internal data class ReminderAlarm(
    val id: String,
    val atMillis: Long,
    val title: String,
    val stopLabel: String,
    val recurrence: ReminderAlarmRecurrence?,
    val seriesKey: String?,
    val seriesToken: String?,
) {
    /**
     * The same alarm moved to another instant; every other field, including recurrence and series
     * data, is carried over unchanged.
     */
    fun withAtMillis(atMillis: Long): ReminderAlarm =
        ReminderAlarm(
            id = id,
            atMillis = atMillis,
            title = title,
            stopLabel = stopLabel,
            recurrence = recurrence,
            seriesKey = seriesKey,
            seriesToken = seriesToken,
        )
}
