package dev.ixrotix.composegl.ui.layout

/**
 * Lays the children out in rows and columns.
 *
 * The columns are sized by [columns]; the rows take the height of their tallest child.
 * Each child is aligned within its cell according to [contentAlignment], or
 * by its own [LayoutData.alignment] override when it provides one.
 */
internal data class GridPolicy(
    val columns: GridCells,
    val horizontalSpacing: Float,
    val verticalSpacing: Float,
    val contentAlignment: Alignment,
) : MeasurePolicy {

    init {
        require(horizontalSpacing >= 0f && verticalSpacing >= 0f && horizontalSpacing.isFinite() && verticalSpacing.isFinite()) {
            "grid spacing cannot be negative, was $horizontalSpacing across and $verticalSpacing down"
        }
    }

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val count = measurables.size
        if (count == 0) return layout(constraints.minWidth, constraints.minHeight, 0)

        val bounded = constraints.hasBoundedWidth
        val across = columnCount(constraints.maxWidth)
        // Rows round up: 7 children across 3 columns gives (7 - 1) / 3 + 1 = 3 rows, the last
        // holding one child.
        val down = (count - 1) / across + 1
        val gaps = horizontalSpacing * (across - 1)
        // The gaps come off before splitting, so 100 wide with 3 columns and 5 spacing gives (100
        // - 10) / 3 = 30 per cell; too narrow a width clamps the cell to 0 rather than going
        // negative.
        var cell = if (bounded) ((constraints.maxWidth - gaps) / across).coerceAtLeast(0f) else 0f

        // Measure each child at its cell size; a row is as tall as its tallest child, and with an
        // unbounded width the cell grows to the widest child.
        val placeables = this.placeables(count)
        val heights = sizes(down)
        val offers = this.offers(down)
        var used = 0f
        for (row in 0 until down) {
            if (row > 0) used += verticalSpacing
            // Each row is offered only the height the rows above left over, so later rows shrink
            // first when space runs out.
            val room = if (constraints.hasBoundedHeight) (constraints.maxHeight - used).coerceAtLeast(0f) else Float.POSITIVE_INFINITY
            // With an unbounded width every child is offered infinite width, and the cell then
            // widens to the widest child seen.
            val offer = offers[row].of(0f, if (bounded) cell else Float.POSITIVE_INFINITY, 0f, room)
            var tallest = 0f
            val first = row * across
            val last = minOf(first + across, count)
            for (index in first until last) {
                val placeable = measurables[index].measure(offer)
                placeables[index] = placeable
                if (placeable.height > tallest) tallest = placeable.height
                // The cell only grows, so a wide child in a later row also widens the earlier
                // columns at placement.
                if (!bounded && placeable.width > cell) cell = placeable.width
            }
            heights[row] = tallest
            used += tallest
        }

        // Width is computed after every row is measured, since an unbounded cell is known only
        // then.
        val width = constraints.constrainWidth(cell * across + gaps)
        val height = constraints.constrainHeight(used)
        val positions = placements(count)
        var top = 0f
        for (row in 0 until down) {
            val rowHeight = heights[row]
            val first = row * across
            val last = minOf(first + across, count)
            for (index in first until last) {
                // Every index below count was filled by the measuring loop, so this skip should
                // not trigger.
                val placeable = placeables[index] ?: continue
                val alignment = measurables[index].layoutData.alignment ?: contentAlignment
                val column = index - first
                // Each column starts one cell plus one spacing further along, with the child
                // aligned inside its cell.
                positions[index * 2] = column * (cell + horizontalSpacing) + alignment.xIn(cell, placeable.width)
                positions[index * 2 + 1] = top + alignment.yIn(rowHeight, placeable.height)
            }
            top += rowHeight + verticalSpacing
        }
        // Placement runs in left-to-right terms and is mirrored afterwards, so the offsets above
        // never handle direction.
        mirrorPlacements(width, count)
        return layout(width, height, count)
    }

    // The columns take the width their widest child asks for, however many rows pile up;
    // the height is every row placed in a slot that wide, so it leans on the same column count.
    override fun MeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float = across(measurables, max = false)
    override fun MeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float = across(measurables, max = true)
    override fun MeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float = down(measurables, width, max = false)
    override fun MeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float = down(measurables, width, max = true)

    // All children share one column width, so that width is what every cell asks for; a fixed
    // grid just has that many of them, while an adaptive one needs a single column at its
    // minimum size and at most puts every child side by side.
    private fun across(measurables: List<IntrinsicMeasurable>, max: Boolean): Float {
        val count = measurables.size
        if (count == 0) return 0f
        val cell: Float
        val across: Int
        when (columns) {
            is GridCells.Fixed -> {
                var widest = 0f
                for (index in 0 until count) {
                    val measurable = measurables[index]
                    val wanted = if (max) measurable.maxIntrinsicWidth(Float.POSITIVE_INFINITY)
                    else measurable.minIntrinsicWidth(Float.POSITIVE_INFINITY)
                    if (wanted > widest) widest = wanted
                }
                cell = widest
                across = columns.count
            }
            is GridCells.Adaptive -> {
                cell = columns.minSize
                across = if (max) count else 1
            }
        }
        // One column gets no spacing: 3 columns of 40 with spacing 5 gives 130.
        return cell * across + horizontalSpacing * (across - 1)
    }

    private fun down(measurables: List<IntrinsicMeasurable>, width: Float, max: Boolean): Float {
        val count = measurables.size
        if (count == 0) return 0f
        // With no finite width a fixed grid keeps its count, while an adaptive one assumes every
        // child in a single row.
        val across = if (width.isFinite()) columnCount(width) else
            if (columns is GridCells.Fixed) columns.count else count
        val down = (count - 1) / across + 1
        // An infinite cell lets each child report its height with no width limit.
        val cell = if (width.isFinite()) ((width - horizontalSpacing * (across - 1)) / across).coerceAtLeast(0f)
        else Float.POSITIVE_INFINITY
        // Spacing goes only between rows, so it starts at rows minus one before the row heights
        // are added.
        var total = verticalSpacing * (down - 1)
        for (row in 0 until down) {
            var tallest = 0f
            val first = row * across
            val last = minOf(first + across, count)
            for (index in first until last) {
                val measurable = measurables[index]
                val wanted = if (max) measurable.maxIntrinsicHeight(cell) else measurable.minIntrinsicHeight(cell)
                if (wanted > tallest) tallest = wanted
            }
            total += tallest
        }
        return total
    }

    // How many columns fit a given width, so adaptive grids and intrinsics agree
    // on how many children share a row.
    internal fun columnCount(available: Float): Int = columns.countIn(available, horizontalSpacing)
}
