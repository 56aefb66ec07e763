package app.glance.layout

import app.glance.modifier.ModifierElement
import app.glance.padding.Key2

/**
 * The padding values are not kept, so all instances compare equal.
 */
class PaddingModifier(
    left: Key2?,
    start: Key2?,
    top: Key2?,
    right: Key2?,
    end: Key2?,
    bottom: Key2?
) : ModifierElement {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PaddingModifier
    }

    /** All instances are equal, so they share one hash: that of six null sides. */
    override fun hashCode(): Int = 0

    /**
     * Every side always prints as null, whatever was passed in, matching the equality that ignores
     * the arguments.
     */
    override fun toString(): String =
        "PaddingModifier(left=null, start=null, top=null, right=null, end=null, bottom=null)"
}
