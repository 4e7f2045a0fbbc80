/*
 * Shifts every placement by an offset that at(dx, dy) stores, so call it before placing.
 */
package dev.ixrotix.composegl.ui.layout

/**
 * Places children at an offset.
 */
internal class Inset : PlacementScope {
    private var dx = 0f
    private var dy = 0f
    /**
     * Returns itself so one instance can be re-aimed and reused.
     */
    fun at(dx: Float, dy: Float): Inset { this.dx = dx; this.dy = dy; return this }
    override fun Placeable.at(x: Float, y: Float) = placeAt(x + dx, y + dy)
}
