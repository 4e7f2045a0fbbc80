package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Offset

/**
 * The state carried through one drag-resize of a table column divider.
 *
 * The divider's starting widths are recorded once ([start]). Each drag adds its delta to
 * the total travel and recomputes the resize from that snapshot, so frames don't
 * compound on one another.
 */
internal class DividerDrag {
    /** The index of the column to the left of the dragged divider. */
    var column: Int = 0

    lateinit var state: TableState

    lateinit var sizing: TableSizing

    /** The header geometry whose widths are captured when the drag starts. */
    lateinit var info: HeaderInfo

    /** Whether the table is right-to-left. */
    var rtl: Boolean = false

    /** The widths captured when the drag began; deltas are measured against these. */
    private var from = floatArrayOf()

    /** Total horizontal travel this drag, accumulated in logical (left-to-right) pixels. */
    private var travelled = 0f

    /** Captures the current widths at the start of a drag. */
    fun start() {
        // The copy keeps the snapshot fixed while the drag writes new widths through the state;
        // sharing the array would let each frame build on the last.
        from = info.widths.copyOf()
        travelled = 0f
    }

    /** Re-resizes the edge from its captured widths, adding this frame's [delta]. */
    fun drag(delta: Offset) {
        // Don't resize from a snapshot whose column count no longer matches the table's
        // sizing; such a move is dropped. A new [start] re-snapshots.
        if (from.size != sizing.widths.size) return

        // Travel is stored in left-to-right terms, so in right-to-left tables a leftward move
        // grows the column as a rightward one would otherwise.
        travelled += if (rtl) -delta.x else delta.x
        // Apply every column width the sizing computes for the moved edge.
        for ((index, width) in sizing.moveEdge(column, from, travelled, info.inner)) {
            // The sizing may return more than the two neighbouring columns, and every width it
            // returns is applied.
            state.setColumnWidth(index, width)
        }
    }

    /** Restores both columns on either side of this [column]'s divider to their default widths. */
    fun reset() {
        // A null width hands the column back to its default sizing; column + 1 is assumed to
        // exist, since a divider sits between two columns.
        state.setColumnWidth(column, null)
        state.setColumnWidth(column + 1, null)
    }
}
