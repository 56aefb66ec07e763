/*
 * Carries the verdict on one glucose payload, with its own hash and a toString that prints as
 * Decision(...).
 */
package app.reminder

/**
 * The accept/ignore verdict for an incoming glucose payload.
 *
 * @property sourceLabel user-facing label mapped from a verified package.
 * @property reason reason key for the verdict.
 */
data class SourceDecision(
    val sourceLabel: String?,
    val reason: String,
    val accepted: Boolean,
) {
    /**
     * Folds the fields as ((accepted*31)+label)*31+reason with Int wraparound; for accepted=true
     * and a null label that is 1231*961 = 1,182,991 plus the reason's hash.
     */
    override fun hashCode(): Int {
        var hash = accepted.hashCode() * 31
        hash = (hash + (sourceLabel?.hashCode() ?: 0)) * 31
        return reason.hashCode() + hash
    }

    override fun toString(): String =
        "Decision(accepted=$accepted, sourceLabel=$sourceLabel, reason=$reason)"
}
