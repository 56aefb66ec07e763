package app.alarm

/** Whether a reading from a source is accepted, with the reason for the outcome. */
data class Decision(
    val accepted: Boolean,
    val sourceLabel: String?,
    val reason: String,
)
