package app.glance.layout

/**
 * A 2D alignment, composed of a horizontal and a vertical alignment.
 */
data class Alignment(val horizontal: Int, val vertical: Int) {
    companion object {
        val CENTER = Alignment(0, 0)
    }

    /**
     * Prints each axis through its describe helper rather than as a raw integer.
     */
    override fun toString(): String =
        "Alignment(horizontal=" + HorizontalAlignment.describe(horizontal) +
            ", vertical=" + VerticalAlignment.describe(vertical) + ")"
}
