package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope

/**
 * The rule's measurement: the cross axis takes the [thickness] clamped to the
 * constraints, and the run axis takes the maximum extent when it is bounded and the
 * minimum when it isn't.
 */
internal data class DividerPolicy(
    val vertical: Boolean,
    val thickness: Float,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult = if (vertical) {
        // Vertical rules take thickness across the width and run down the height.
        layout(
            width = constraints.constrainWidth(thickness),
            height = length(constraints, horizontal = false),
        ) {}
    } else {
        // Horizontal rules run along the width and take thickness across the height.
        layout(
            width = length(constraints, horizontal = true),
            height = constraints.constrainHeight(thickness),
        ) {}
    }

    /**
     * The run-axis extent: width when [horizontal] is true, height otherwise; the max
     * constraint when that axis is bounded, the min when not.
     */
    private fun length(constraints: Constraints, horizontal: Boolean): Float = if (horizontal) {
        // An unbounded max would be infinite, so the min is used instead; under zero minimums the
        // rule then measures zero long and draws nothing.
        if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
    } else {
        if (constraints.hasBoundedHeight) constraints.maxHeight else constraints.minHeight
    }
}
