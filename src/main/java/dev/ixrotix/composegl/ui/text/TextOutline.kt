package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.graphics.Colour

/**
 * A coloured ring drawn behind styled text, giving readability against busy backgrounds.
 */
public data class TextOutline(val colour: Colour, val width: Float = 2f) {

    init {
        // A zero width is allowed; it only hides the outline through isVisible.
        require(width >= 0f) { "an outline cannot be $width wide" }
    }

    /** The offset along each axis of the diagonal stamps: [width] scaled by cos 45°. */
    public val diagonal: Float get() = width * Cosine45

    /** True when the outline would draw anything; a width of zero or a transparent colour turns it off. */
    public val isVisible: Boolean get() = width > 0f && !colour.isTransparent

    /**
     * Calls [stamp] with each of the eight offsets (four straight, four diagonal) at which the
     * text is drawn to form the outline; does nothing when the outline is not visible.
     */
    public inline fun forEachStamp(stamp: (dx: Float, dy: Float) -> Unit) {
        // The check runs before any stamp, so an invisible outline never calls stamp.
        if (!isVisible) return
        // Each stamp lies width from the origin: straight stamps on an axis, diagonal ones with
        // both axes at width times cos 45°. With width 2, diagonals offset about 1.41 each way, so
        // the ring stays round rather than square.
        val d = width
        val dd = diagonal
        stamp(-d, 0f); stamp(d, 0f); stamp(0f, -d); stamp(0f, d)
        stamp(-dd, -dd); stamp(dd, -dd); stamp(-dd, dd); stamp(dd, dd)
    }

    public companion object {
        /** cos 45°. */
        private const val Cosine45 = 0.70710677f
    }
}
