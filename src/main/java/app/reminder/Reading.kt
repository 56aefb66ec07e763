package app.reminder

/** A point-in-time reading. */
data class Reading(val value: String?, val wearTime: String?, val timestampMillis: Long?)
