package dev.ixrotix.composegl.ui.geometry

/** An axis-aligned rectangle by its four edges, y pointing down. */
data class Rect(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    /**
     * Negative for a rectangle with crossed edges; isEmpty counts such a rectangle as no area.
     */
    val width: Float get() = right - left
    val height: Float get() = bottom - top

    /** True when the rectangle covers no area. */
    val isEmpty: Boolean get() = width <= 0f || height <= 0f

    /** Whether [point] lies inside; the left and top edges are inside, the right and bottom are not. */
    fun contains(point: Offset): Boolean =
        point.x >= left && point.x < right && point.y >= top && point.y < bottom

    /** The overlap of this rectangle and [other], empty where they do not meet. */
    fun intersect(other: Rect): Rect = Rect(
        maxOf(left, other.left), maxOf(top, other.top),
        minOf(right, other.right), minOf(bottom, other.bottom),
    )

    /** This rectangle moved by ([dx], [dy]). */
    fun translate(dx: Float, dy: Float) = Rect(left + dx, top + dy, right + dx, bottom + dy)

    companion object {
        // Has zero width, so it is empty and contains no point.
        val Zero = Rect(0f, 0f, 0f, 0f)

        // Builds the same Rect as the constructor, from edges rather than from a size.
        fun of(left: Float, top: Float, right: Float, bottom: Float) = Rect(left, top, right, bottom)
    }
}
