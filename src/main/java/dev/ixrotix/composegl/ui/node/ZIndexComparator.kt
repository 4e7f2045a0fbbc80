package dev.ixrotix.composegl.ui.node

/**
 * Orders draw siblings by z-index, lowest first.
 */
class ZIndexComparator<T> : Comparator<Any> {
    override fun compare(a: Any, b: Any): Int {
        // Compares resolved nodes; throws if either value isn't a UiNode, whatever T is.
        val nodeA = (a as UiNode).resolved
        val nodeB = (b as UiNode).resolved
        return compareValues(nodeA.zIndex, nodeB.zIndex)
    }
}
