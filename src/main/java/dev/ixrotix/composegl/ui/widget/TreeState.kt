package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.focus.FocusManager
import dev.ixrotix.composegl.ui.node.UiNode

/**
 * Holds a [TreeView]'s state: which node keys are expanded, the list's scroll
 * state, and the bookkeeping used to scroll to and focus rows. By default no
 * node starts expanded.
 */
class TreeState(
    initiallyExpanded: Iterable<Any> = emptyList(),
) {
    // The open keys, kept in a snapshot map so expansion changes are observed.
    private val open = mutableStateMapOf<Any, Unit>().apply {
        // Each key maps to Unit, so the map acts as an observable set; a duplicate key collapses
        // to one entry.
        initiallyExpanded.forEach { put(it, Unit) }
    }

    /** The scroll state of the tree's list. */
    val listState = LazyListState()

    /**
     * The rows from the latest flattening, replaced as a whole rather than edited.
     */
    internal var shown: TreeRows<*> = TreeRows.empty
    /**
     * Handles are keyed by row key, so a row removes its entry only while it still owns that slot.
     */
    internal val handles = HashMap<Any?, RowHandle>()
    internal var pendingScroll: Any? = null
    // Bumped by [scrollTo]; read as state so the view notices a new request.
    private val scrollAsksState = mutableStateOf(0)
    /**
     * Only the change of value matters; the count is a request signal, not a tally.
     */
    internal var scrollAsks: Int
        get() = scrollAsksState.value
        set(value) { scrollAsksState.value = value }
    internal var pendingFocus: Any? = null
    internal var pendingFocusScroll = false
    internal var focusedKey: Any? = null
    internal var focusedNode: UiNode? = null
    internal var focusManager: FocusManager? = null

    /** Clears the focus claim: the tree no longer holds a focused row's node. */
    internal fun forgetFocusedNode() {
        focusedNode = null
    }

    /** The currently expanded node keys (a snapshot of the open set). */
    val expandedKeys: Set<Any> get() = open.keys.toSet()

    /**
     * Unknown keys read as collapsed.
     */
    fun isExpanded(key: Any): Boolean = open.containsKey(key)

    fun expand(key: Any) {
        open[key] = Unit
    }

    fun collapse(key: Any) {
        // Collapsing a key that is not open does nothing.
        open.remove(key)
    }

    fun toggle(key: Any) {
        if (isExpanded(key)) collapse(key) else expand(key)
    }

    fun setExpanded(key: Any, expanded: Boolean) {
        if (expanded) expand(key) else collapse(key)
    }

    /** Expand every given key; keys not currently shown are safe to include. */
    fun expandAll(keys: Iterable<Any>) {
        keys.forEach { open[it] = Unit }
    }

    /** Collapse everything. */
    fun collapseAll() {
        open.clear()
    }

    /**
     * Asks the tree to bring the row keyed [key] into view.
     */
    fun scrollTo(key: Any) {
        // Only the latest key is kept; a second call before the view acts replaces the first.
        pendingScroll = key
        // Bumped even for the same key, so repeated requests for one row still scroll.
        scrollAsks++
    }
}
