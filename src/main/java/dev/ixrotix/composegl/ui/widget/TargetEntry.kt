package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.node.UiNode

/**
 * One drop target's settings, kept mutable so changes are picked up without replacing it.
 */
@PublishedApi
internal class TargetEntry {
    /** Whether a dropped value can land here. */
    var accepts: (Any) -> Boolean = { false }

    /** What to do when the drop lands here. */
    var onDrop: (Any) -> Unit = {}

    /** Whether the target takes drops. */
    var enabled: Boolean = true

    /** The caller's [DropTargetState], if it has one. */
    var state: DropTargetState? = null

    /** The node this target is attached to, if any. */
    var node: UiNode? = null
}
