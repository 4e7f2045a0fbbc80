package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.node.UiNode

/**
 * A shown tree row's hold on its node, so the tree can scroll to and focus the row.
 */
internal class RowHandle {
    /** The row's node, or `null` while none is set. */
    var node: UiNode? = null
}
