/*
 * Drives the table and tree state holders directly, with no composition. DividerDrag reads column
 * widths through its TableSizing and HeaderInfo, captures them at start() and writes overrides
 * into the TableState, so the drag tests read the state's columnWidths. The TreeState tests check
 * its expanded keys, its scroll requests and what row and view disposal leave behind.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.focus.focusOnNode
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.node.UiNode
import dev.ixrotix.composegl.ui.node.UiTree
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class TableTreeTest {
    private val table = TableState()

    /**
     * Sizing and info share one widths array, with a 20 minimum and a 400 inner width. start()
     * runs last so that it captures those widths.
     */
    private fun drag(widths: FloatArray, column: Int = 0, rtl: Boolean = false) = DividerDrag().apply {
        this.column = column
        state = table
        sizing = TableSizing(widths, minWidth = 20f)
        info = HeaderInfo(widths, inner = 400f)
        this.rtl = rtl
        start()
    }

    @Test
    fun `the table sorts, flips and cycles its sort`() {
        // toggleSort on a new column sorts it ascending and flips it on a repeat. cycleSort steps
        // to the next listed column (2 to 5), wraps from 7 to 2, starts at 2 when nothing is
        // sorted, and refuses an empty list.
        table.sortBy(4, descending = true)
        table.toggleSort(2)
        assertEquals(2 to false, table.sortColumn to table.descending)
        table.toggleSort(2)
        assertTrue(table.descending)
        assertTrue(table.cycleSort(listOf(2, 5, 7)))
        assertEquals(5 to false, table.sortColumn to table.descending)
        table.sortBy(7)
        table.cycleSort(listOf(2, 5, 7))
        assertEquals(2, table.sortColumn)
        table.clearSort()
        table.cycleSort(listOf(2, 5, 7))
        assertEquals(2, table.sortColumn)
        assertFalse(table.cycleSort(emptyList()))
    }

    @Test
    fun `the table keeps width overrides and refuses negative ones`() {
        table.setColumnWidth(1, 80f)
        table.setColumnWidth(3, 0f)
        assertEquals(mapOf(1 to 80f, 3 to 0f), table.columnWidths)
        table.setColumnWidth(1, null)
        assertNull(table.columnWidth(1))
        assertFailsWith<IllegalArgumentException> { table.setColumnWidth(2, -1f) }
    }

    @Test
    fun `a divider drag moves its edge from the captured widths without compounding`() {
        // Both moves are measured from the captured 100s: a total of 20 gives 120 and 80, where
        // compounding on the 110 and 90 would give 130 and 70.
        val widths = floatArrayOf(100f, 100f, 100f)
        val drag = drag(widths)
        drag.drag(Offset(10f, 5f))
        // The header lays the new widths out into its own array between frames.
        widths[0] = 110f; widths[1] = 90f
        drag.drag(Offset(10f, 0f))
        assertEquals(mapOf(0 to 120f, 1 to 80f), table.columnWidths)
    }

    @Test
    fun `a divider drag is mirrored under RTL and reset hands both columns back`() {
        // Under RTL a leftward move of 30 widens column 1. reset removes both overrides instead of
        // writing the captured widths back.
        val drag = drag(floatArrayOf(100f, 100f, 100f), column = 1, rtl = true)
        drag.drag(Offset(-30f, 0f))
        assertEquals(mapOf(1 to 130f, 2 to 70f), table.columnWidths)
        drag.reset()
        assertEquals(emptyMap(), table.columnWidths)
    }

    @Test
    fun `an edge stops at its neighbour's minimum and the last edge within the inner width`() {
        // Divider 0 stops when column 1 reaches the 20 minimum, and the pair keeps its sum of 200
        // (180 and 20). The last column grows only to 400 minus the others' 200, and it shrinks
        // only to the minimum.
        drag(floatArrayOf(100f, 100f, 100f)).drag(Offset(500f, 0f))
        assertEquals(mapOf(0 to 180f, 1 to 20f), table.columnWidths)
        drag(floatArrayOf(100f, 100f, 100f), column = 2).drag(Offset(500f, 0f))
        assertEquals(200f, table.columnWidth(2))
        drag(floatArrayOf(100f, 100f, 100f), column = 2).drag(Offset(-500f, 0f))
        assertEquals(20f, table.columnWidth(2))
    }

    @Test
    fun `a drag whose snapshot no longer matches the columns is dropped`() {
        // Swapping in a two-column sizing after start() leaves the three-column snapshot out of
        // step with the columns.
        val drag = drag(floatArrayOf(100f, 100f, 100f))
        drag.sizing = TableSizing(floatArrayOf(150f, 150f))
        drag.drag(Offset(10f, 0f))
        assertEquals(emptyMap(), table.columnWidths)
    }

    @Test
    fun `the tree expands, collapses, toggles and asks to scroll`() {
        // The duplicate initial key becomes one entry, so one toggle removes "root". scrollTo
        // counts every request, including the same key twice, so a repeat can be told apart from
        // the previous one.
        val tree = TreeState(initiallyExpanded = listOf("root", "root"))
        val expanded = IsExpandedPredicate(tree)
        tree.expand("a")
        tree.toggle("root")
        tree.setExpanded("b", true)
        assertEquals(setOf("a", "b"), tree.expandedKeys)
        assertTrue(expanded("a"))
        assertFalse(expanded("unknown"))
        tree.collapseAll()
        tree.expandAll(listOf("x", "y"))
        tree.collapse("x")
        assertEquals(setOf("y"), tree.expandedKeys)
        val asks = tree.scrollAsks
        tree.scrollTo("y")
        tree.scrollTo("y")
        assertEquals("y" to asks + 2, tree.pendingScroll to tree.scrollAsks)
    }

    @Test
    fun `a row's disposal forgets only its own handle and an unfocused claim`() {
        // With no focus manager the claim is unfocused and is cleared. The newer handle under "k"
        // survives until its own disposal.
        val tree = TreeState()
        val old = RowHandle().apply { node = UiNode("old") }
        val newer = RowHandle()
        tree.handles["k"] = newer
        tree.focusedNode = old.node
        TreeRowItemDisposableEffect(tree, "k", old).dispose()
        assertSame(newer, tree.handles["k"])
        assertNull(tree.focusedNode)
        TreeRowItemDisposableEffect(tree, "k", newer).dispose()
        assertTrue(tree.handles.isEmpty())
    }

    @Test
    fun `a row's disposal keeps the claim while focus still holds its node, the tree's does not`() {
        // Here the focus manager holds the row's node, so the row's disposal keeps the claim.
        // Disposing the whole view clears it regardless.
        val ui = UiTree()
        val row = RowHandle().apply { node = UiNode("row").apply { modifier = Modifier.focusable() } }
        ui.root.insertAt(0, row.node!!)
        assertTrue(focusOnNode(row.node))
        val tree = TreeState().apply { focusedNode = row.node; focusManager = ui.focus }
        TreeRowItemDisposableEffect(tree, "k", row).dispose()
        assertSame(row.node, tree.focusedNode)
        TreeViewDisposableEffect(tree).dispose()
        assertNull(tree.focusedNode)
    }
}
