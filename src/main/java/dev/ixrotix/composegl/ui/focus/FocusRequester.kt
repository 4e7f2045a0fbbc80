package dev.ixrotix.composegl.ui.focus

import dev.ixrotix.composegl.ui.modifier.FocusRequesterElement
import dev.ixrotix.composegl.ui.node.UiNode

/**
 * A handle on a focusable, bound to it by a [FocusRequesterElement] on its chain. The tree binds it
 * on the frame the node first appears; a request made before that is kept and granted then.
 */
class FocusRequester {
    /** The node last seen carrying this requester. */
    private var node: UiNode? = null
    /**
     * Set when a request finds no target; bind() then grants it on the frame the node appears.
     */
    private var pending = false

    /** Moves focus to the bound focusable. Returns whether it now holds focus. */
    fun requestFocus(): Boolean {
        val target = target()
        if (target == null) {
            pending = true
            return false
        }
        pending = false
        // target() has already checked that the tree is not null.
        return target.tree!!.focus.focus(target)
    }

    /** The bound node while it is in a tree and still carries this requester. */
    internal fun target(): UiNode? = node?.takeIf { n ->
        n.tree != null && n.resolved.all<FocusRequesterElement>().any { it.requester === this }
    }

    /** Notes that [node] carries this requester, granting a request made before it did. */
    internal fun bind(node: UiNode) {
        this.node = node
        // Re-requesting clears pending on success. If the node is still unreachable, the request
        // stays pending.
        if (pending) requestFocus()
    }
}
