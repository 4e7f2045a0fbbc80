package dev.ixrotix.composegl.ui.focus

/** Told when focus enters ([focused] true) or leaves ([focused] false) a node or anything below it. */
fun interface FocusWithinHandler {
    /**
     * A move between two nodes inside the same subtree calls neither true nor false on it.
     */
    fun onFocusWithin(focused: Boolean)
}
