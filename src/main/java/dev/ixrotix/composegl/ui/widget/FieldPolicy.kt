package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope

/**
 * A dropdown field's measure: its label at the start and its arrow at the end, both centred
 * down the field, the label given what the arrow and the gap before it leave.
 */
internal object FieldPolicy : MeasurePolicy {
    private const val Gap = 10f

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val placeables = placeables(measurables.size)
        // The arrow is measured first so the label gets what is left. With maxWidth 200 and an
        // arrow 16 wide, the label gets 174.
        val arrow = measurables.getOrNull(1)?.measure(Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight))
        val reserved = if (arrow == null) 0f else arrow.width + Gap
        val label = measurables.getOrNull(0)?.measure(
            Constraints(maxWidth = (constraints.maxWidth - reserved).coerceAtLeast(0f), maxHeight = constraints.maxHeight),
        )
        placeables[0] = label
        if (arrow != null) placeables[1] = arrow
        val width = constraints.constrainWidth((label?.width ?: 0f) + reserved)
        val height = constraints.constrainHeight(maxOf(label?.height ?: 0f, arrow?.height ?: 0f))
        val placements = placements(measurables.size)
        // Placements hold an x then a y for each child: [1] is the label's y, [2] and [3] the
        // arrow's.
        if (label != null) placements[1] = (height - label.height) / 2f
        if (arrow != null) {
            // The arrow's right edge meets the field's.
            placements[2] = width - arrow.width
            placements[3] = (height - arrow.height) / 2f
        }
        mirrorPlacements(width, measurables.size)
        return layout(width, height, measurables.size)
    }
}
