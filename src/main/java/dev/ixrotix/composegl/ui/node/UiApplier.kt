package dev.ixrotix.composegl.ui.node

import androidx.compose.runtime.AbstractApplier

/**
 * Compose applier mapping composition edits directly onto the owned [UiNode]
 * tree.
 */
class UiApplier(root: UiNode) : AbstractApplier<UiNode>(root) {

    /** Top-down insertion isn't used, so there's nothing to do. */
    override fun insertTopDown(index: Int, instance: UiNode) {
        // do nothing
    }

    /**
     * Children are attached after their own subtree is built, so each node joins its parent
     * complete.
     */
    override fun insertBottomUp(index: Int, instance: UiNode) {
        current.insertAt(index, instance)
    }

    override fun remove(index: Int, count: Int) {
        current.removeAt(index, count)
    }

    override fun move(from: Int, to: Int, count: Int) {
        current.move(from, to, count)
    }

    override fun onClear() {
        // Empties the root by removing all its children in one call; the root itself stays.
        root.removeAt(0, root.children.size)
    }
}
