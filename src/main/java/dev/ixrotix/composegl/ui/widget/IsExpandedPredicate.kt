package dev.ixrotix.composegl.ui.widget

// Forwards to [TreeState.isExpanded]; used when flattening the tree's rows.
internal class IsExpandedPredicate(private val state: TreeState) : (Any) -> Boolean {
    /**
     * Reads the snapshot map, so flattening through this tracks expansion changes.
     */
    override fun invoke(key: Any): Boolean = state.isExpanded(key)
}
