package dev.ixrotix.composegl.ui.layout

import dev.ixrotix.composegl.ui.node.UiNode

/**
 * One measure of a parent's children. Each parent measure starts a new pass, and
 * [OnceMeasurable] lets a child be measured once in it.
 */
class MeasurePass {
    /**
     * Hands straight on to the node; the pass keeps no state of its own.
     */
    fun measure(node: UiNode, constraints: Constraints): Placeable = node.measure(constraints)
}
