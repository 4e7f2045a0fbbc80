package dev.ixrotix.composegl.ui.layout

import dev.ixrotix.composegl.ui.node.UiNode

/** Called when a node has been placed. */
fun interface PlacedHandler {
    /**
     * Receives the node after its position is set.
     */
    fun onPlaced(node: UiNode)
}
