/*
 * Describes a daily or weekly reminder time and computes its next firing instant in the device's
 * default time zone.
 */
package app.reminder

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

internal data class ReminderAlarmRecurrence(
    val time: LocalTime,
    val weekday: DayOfWeek?,
) {
    companion object {

        /**
         * Example for a Monday reminder at 09:00: at Monday 10:00, nextOrSame keeps today, 09:00
         * has passed, and the 7-day stride gives next Monday at 09:00. At Monday 08:00, today's
         * 09:00 is returned. A null weekday means a daily reminder with a stride of 1.
         */
        fun nextTriggerMillis(recurrence: ReminderAlarmRecurrence, now: Long): Long {
          val zone: ZoneId = ZoneId.systemDefault()
          val time = recurrence.time
          val nowInstant = Instant.ofEpochMilli(now)
          var date = nowInstant.atZone(zone).toLocalDate()
          recurrence.weekday?.let { weekday ->
              val slot = date.with(TemporalAdjusters.nextOrSame(weekday))
              if (slot != null) date = slot
          }
          // The trigger must be strictly after now, so a trigger equal to now moves on to the next
          // day or week.
          val todayFire = date.atTime(time).atZone(zone).toInstant()
          return if (todayFire.isAfter(nowInstant)) {
            todayFire.toEpochMilli()
          } else {
            val stride = if (recurrence.weekday == null) 1L else 7L
            date.plusDays(stride)
              .atTime(time)
              .atZone(zone)
              .toInstant()
              .toEpochMilli()
          }
        }
    }
}
