package dev.ixrotix.composegl.ui.modifier

/**
 * Bounds a box's size by [minWidth], [maxWidth], [minHeight] and [maxHeight]. Each minimum must
 * not exceed its matching maximum.
 */
data class SizeInElement(
    val minWidth: Float? = null,
    val maxWidth: Float? = null,
    val minHeight: Float? = null,
    val maxHeight: Float? = null,
) : Modifier.Element {
    /**
     * Each value is checked on its own before the pairs are compared, so a bad single value fails
     * with its own message first.
     */
    init {
        requireMinimum("minWidth", minWidth)
        requireBound("maxWidth", maxWidth)
        requireMinimum("minHeight", minHeight)
        requireBound("maxHeight", maxHeight)

        // The ordering rule applies only when both ends are given; a lone minimum or maximum has
        // nothing to be compared with.
        if (minWidth != null && maxWidth != null)
            require(minWidth <= maxWidth) { "minWidth $minWidth is more than maxWidth $maxWidth" }

        if (minHeight != null && maxHeight != null)
            require(minHeight <= maxHeight) { "minHeight $minHeight is more than maxHeight $maxHeight" }
    }
}
