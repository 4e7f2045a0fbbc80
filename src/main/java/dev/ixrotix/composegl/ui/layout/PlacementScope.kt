/*
 * Lets placement code write child.at(x, y), which forwards to placeAt.
 */
package dev.ixrotix.composegl.ui.layout

interface PlacementScope {
    fun Placeable.at(x: Float, y: Float) = placeAt(x, y)
}
