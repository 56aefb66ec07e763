/*
 * Computes when a wall-clock reminder fires next, either daily or on one weekday, in the device's
 * default time zone. nextAlarmMillis takes the first matching date on or after the reference day,
 * then moves one period forward if that moment is not after the reference instant.
 */
package app.alarm

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

data class ReminderAlarmRecurrence(
    val time: LocalTime,
    val weekday: DayOfWeek?,
) {
    companion object {
        fun nextAlarmMillis(
            recurrence: ReminderAlarmRecurrence,
            fromMillis: Long,
        ): Long {
            val zone = ZoneId.systemDefault()
            val from = Instant.ofEpochMilli(fromMillis)
            val current = from.atZone(zone).toLocalDate()
            val weekday = recurrence.weekday
            var date =
                weekday?.let { current.with(TemporalAdjusters.nextOrSame(it)) } ?: current
            var candidate = atTime(date, recurrence.time, zone)
            // An equal time also moves on. For example, a daily 08:00 alarm checked from 09:00
            // first gives today 08:00, which has passed, so the result is tomorrow 08:00.
            if (!candidate.isAfter(from)) {
                date =
                    if (weekday == null) {
                        date.plusDays(1)
                    } else {
                        date.plusWeeks(1)
                    }
                candidate = atTime(date, recurrence.time, zone)
            }
            return candidate.toEpochMilli()
        }

        private fun atTime(
            date: LocalDate,
            time: LocalTime,
            zone: ZoneId,
        ): Instant =
            date.atTime(time)
                .atZone(zone)
                .toInstant()
    }
}
