package dev.ixrotix.composegl.ui.widget

/**
 * A tree's rows flattened for its list: the [items] shown, in order, children after their
 * expanded parent.
 */
internal class TreeRows<out T>(val items: List<T>) {
    /**
     * Typed Nothing so that, with out T, this one empty instance serves as TreeRows of any type.
     */
    companion object {
        /** No rows, before the first flattening. */
        val empty: TreeRows<Nothing> = TreeRows(emptyList())
    }
}
