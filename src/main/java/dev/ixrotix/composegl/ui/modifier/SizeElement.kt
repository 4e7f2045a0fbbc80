package dev.ixrotix.composegl.ui.modifier

/**
 * Requests a size of [width] by [height] for a box. Neither value may be negative.
 */
data class SizeElement(val width: Float? = null, val height: Float? = null) : Modifier.Element {
    /**
     * A null width or height leaves that side unconstrained, so only values that are given are
     * checked; zero is allowed.
     */
    init {
        if (width != null)
            require(width >= 0) { "width cannot be negative, was $width" }
        if (height != null)
            require(height >= 0) { "height cannot be negative, was $height" }
    }
}
