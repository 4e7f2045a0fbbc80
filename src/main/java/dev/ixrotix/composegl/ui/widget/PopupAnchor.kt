package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.node.UiNode

/**
 * Where a popup hangs from: the popup's measure pass reads this node's bounds.
 */
internal class PopupAnchor {
    /** The anchor's node, or `null` while none is set. */
    var node: UiNode? = null
}
