package dev.ixrotix.composegl.ui.geometry

/** A point, or a distance, in the y-down space the canvas draws in. */
data class Offset(val x: Float, val y: Float) {
    /**
     * Works component-wise, whether the Offset is a point or a distance.
     */
    operator fun plus(other: Offset) = Offset(x + other.x, y + other.y)
    operator fun minus(other: Offset) = Offset(x - other.x, y - other.y)

    companion object {
        val Zero = Offset(0f, 0f)
    }
}
