package dev.ixrotix.composegl.ui.layout

/**
 * The sizes a parent allows a child: each side between its minimum and maximum. A maximum may be
 * [Float.POSITIVE_INFINITY] for an unbounded side.
 */
data class Constraints(
    val minWidth: Float = 0f,
    val maxWidth: Float = Float.POSITIVE_INFINITY,
    val minHeight: Float = 0f,
    val maxHeight: Float = Float.POSITIVE_INFINITY,
) {
    init {
        // Minimums must be finite so that a size can always be constrained down to them.
        require(minWidth >= 0f && minWidth.isFinite()) { "minWidth must be finite and not negative, was $minWidth" }
        require(minHeight >= 0f && minHeight.isFinite()) { "minHeight must be finite and not negative, was $minHeight" }
        // An infinite maximum passes; a NaN maximum fails, since no comparison with NaN holds.
        require(maxWidth >= minWidth) { "maxWidth $maxWidth is less than minWidth $minWidth" }
        require(maxHeight >= minHeight) { "maxHeight $maxHeight is less than minHeight $minHeight" }
    }

    /**
     * Any finite maximum counts as bounded, even a very large one.
     */
    val hasBoundedWidth: Boolean get() = maxWidth != Float.POSITIVE_INFINITY
    val hasBoundedHeight: Boolean get() = maxHeight != Float.POSITIVE_INFINITY

    /** [width] pulled into the allowed range. */
    fun constrainWidth(width: Float): Float = width.coerceIn(minWidth, maxWidth)

    /** [height] pulled into the allowed range. */
    fun constrainHeight(height: Float): Float = height.coerceIn(minHeight, maxHeight)
}

/**
 * One child's reusable offer: [of] hands back the same [Constraints] while the values repeat, so a
 * layout that offers a child the same space frame after frame allocates nothing and the child can
 * tell by identity that its offer did not change.
 */
class ConstraintsCache {
    private var last: Constraints? = null

    fun of(minWidth: Float, maxWidth: Float, minHeight: Float, maxHeight: Float): Constraints {
        val cached = last
        if (cached != null && cached.minWidth == minWidth && cached.maxWidth == maxWidth &&
            cached.minHeight == minHeight && cached.maxHeight == maxHeight) return cached
        // Only the last offer is kept, so a child offered alternating spaces gets a new
        // Constraints each time.
        return Constraints(minWidth, maxWidth, minHeight, maxHeight).also { last = it }
    }
}
