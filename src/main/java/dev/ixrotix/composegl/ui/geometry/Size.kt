package dev.ixrotix.composegl.ui.geometry

/** A width and a height. */
data class Size(val width: Float, val height: Float) {
    /**
     * Integer pixel sizes convert to Float here, with no cast at the call site.
     */
    constructor(width: Int, height: Int) : this(width.toFloat(), height.toFloat())

    companion object {
        val Zero = Size(0f, 0f)
    }
}
