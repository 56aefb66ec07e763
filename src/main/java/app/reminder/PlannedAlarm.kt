/*
 * Describes one alarm to schedule: when it fires, what it shows, and its channel.
 */
package app.reminder

data class PlannedAlarm(
    val title: String,
    val body: String,
    val triggerAtMs: Long,
    val payload: String,
    val channelId: String
) {
    /**
     * Mixes all five fields with the factor 31, starting from triggerAtMs, so instances that are
     * equal under the generated equals hash alike.
     */
    override fun hashCode(): Int {
        var result = triggerAtMs.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + body.hashCode()
        result = result * 31 + payload.hashCode()
        return result * 31 + channelId.hashCode()
    }

    override fun toString(): String =
        "PlannedAlarm(triggerAtMs=$triggerAtMs, title=$title, body=$body, payload=$payload, channelId=$channelId)"
}
