/*
 * Holds what Popups keeps per open popup: the fixed anchor, position and outside-close flag, plus
 * slot, callbacks and limits set after construction.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.node.UiNode

/**
 * One open popup — everything [Popups] tracks while it is on screen.
 */
internal class PopupEntry(
    val anchor: PopupAnchor,
    val position: PopupPosition,
    val closesOutside: Boolean,
) {
    val root = UiNode("popup.content")
    var slot: UiNode? = null
    var dismiss: () -> Unit = {}
    /**
     * While infinite, `PopupPlacement`'s height cap has no effect.
     */
    var maxHeight: Float = Float.POSITIVE_INFINITY
    var direction: LayoutDirection = LayoutDirection.Ltr
    var contains: (Offset) -> Boolean = { false }
    var outside: () -> Unit = {}
}
