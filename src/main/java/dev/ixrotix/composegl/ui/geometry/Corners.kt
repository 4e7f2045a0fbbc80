package dev.ixrotix.composegl.ui.geometry

/** The radius of each corner of a rounded rectangle, clockwise from the top-left. */
data class Corners(val topStart: Float, val topEnd: Float, val bottomEnd: Float, val bottomStart: Float) {
    /** The smallest radius, which a canvas that rounds every corner alike uses for all four. */
    val smallest: Float get() = minOf(minOf(topStart, topEnd), minOf(bottomEnd, bottomStart))

    companion object {
        val None = Corners(0f, 0f, 0f, 0f)

        // Gives all four corners one radius, so smallest is exactly that radius.
        fun single(radius: Float) = Corners(radius, radius, radius, radius)
    }
}
