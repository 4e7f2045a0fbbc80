package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A table's state: its scroll position, its sort, and its column width overrides.
 *
 * @property sortColumn the column the rows are sorted by, or `-1` for table order.
 * @property descending whether that column is sorted high to low.
 */
class TableState(sortColumn: Int = -1, descending: Boolean = false) {
    /** Where the rows are scrolled to. */
    val list = LazyListState()

    /** The sorted column, or `-1` for table order. */
    var sortColumn by mutableStateOf(sortColumn)
        /**
         * Set only through sortBy, clearSort and the header calls, so the column and direction
         * change together.
         */
        private set

    /** Whether the sorted column runs high to low. */
    var descending by mutableStateOf(descending)
        private set

    /** Per-column width overrides. */
    private val widths = mutableStateMapOf<Int, Float>()

    /** The width overrides, keyed by column, as a snapshot map. */
    val columnWidths: Map<Int, Float> get() = widths.toMap()

    /**
     * Sort by [column], high to low if [descending].
     */
    fun sortBy(column: Int, descending: Boolean = false) {
        sortColumn = column
        this.descending = descending
    }

    /** Back to the table's own order. */
    fun clearSort() {
        // Descending is reset too, so a later toggle on any column starts low to high.
        sortColumn = -1
        descending = false
    }

    /** The override for [column], or `null` if it has none. */
    fun columnWidth(column: Int): Float? = widths[column]

    /** Override [column] to [width], or pass `null` to remove the override. */
    fun setColumnWidth(column: Int, width: Float?) {
        if (width == null) widths.remove(column)
        else {
            // A null width removes the override above, so only real widths reach this check; zero
            // is allowed.
            require(width >= 0f) { "a column cannot be $width wide" }
            // Only write when it differs, so readers of the map aren't invalidated for nothing.
            if (widths[column] != width) widths[column] = width
        }
    }

    /**
     * A header click. A different column takes the sort, starting low to high; the same
     * column flips it.
     */
    internal fun toggleSort(column: Int) {
        // A different column goes through sortBy, which resets to low to high, so a previous
        // descending never carries over.
        if (sortColumn == column) descending = !descending else sortBy(column)
    }

    /**
     * Step the sort to the next of [sortable] columns, wrapping round, starting low to high.
     * From the table's own order it sorts by the first. Returns `false` if [sortable] is empty.
     */
    internal fun cycleSort(sortable: List<Int>): Boolean {
        if (sortable.isEmpty()) return false
        val at = sortable.indexOf(sortColumn)
        // indexOf gives -1 when the current sort is not among them, so -1 + 1 lands on the first.
        // With [2, 5, 7] and column 7 sorted, (2 + 1) % 3 = 0 wraps back to 2.
        sortBy(sortable[(at + 1) % sortable.size])
        return true
    }
}
