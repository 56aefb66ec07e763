/*
 * Bundles changes with an optional title and expanded and dismissed flags.
 */
package app.changes

class ChangeSet internal constructor(
    val changes: List<Change>, val title: String?,
    val isExpanded: Boolean, val isDismissed: Boolean
)
