package dev.ixrotix.composegl.ui.layout

/**
 * Stacks its children: each is measured with the constraints loosened to a zero minimum, the box
 * takes the largest of them, and each child is placed by its own alignment or [contentAlignment].
 */
data class BoxPolicy(val contentAlignment: Alignment) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val count = measurables.size
        val placeables = placeables(count)
        val offers = offers(count)
        // Starting from the minimums keeps the box at least that big with no children.
        var width = constraints.minWidth
        var height = constraints.minHeight
        for (i in 0 until count) {
            // Zero minimums let a child be smaller than the box. Each child's own cache returns
            // the same Constraints while the maxima repeat.
            val placeable = measurables[i].measure(offers[i].of(0f, constraints.maxWidth, 0f, constraints.maxHeight))
            placeables[i] = placeable
            width = maxOf(width, placeable.width)
            height = maxOf(height, placeable.height)
        }
        // With an unbounded side, the box is as big as its largest child.
        width = constraints.constrainWidth(width)
        height = constraints.constrainHeight(height)
        val placements = placements(count)
        for (i in 0 until count) {
            val placeable = placeables[i] ?: continue
            val alignment = measurables[i].layoutData.alignment ?: contentAlignment
            // Placements are flat x, y pairs, so child i sits at i * 2 and i * 2 + 1.
            placements[i * 2] = alignment.xIn(width, placeable.width)
            placements[i * 2 + 1] = alignment.yIn(height, placeable.height)
        }
        // Offsets above are left-to-right, mirrored here for right-to-left within the final width.
        mirrorPlacements(width, count)
        return layout(width, height, count)
    }
}
