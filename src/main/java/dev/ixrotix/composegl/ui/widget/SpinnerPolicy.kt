package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope

/**
 * Sizes the spinner as a 24x24 square, constrained to the incoming constraints.
 * Places no children.
 */
object SpinnerPolicy : MeasurePolicy {
    /**
     * Measurables are never measured or placed, so any children get no size; constrainWidth and
     * constrainHeight pull 24 into range, so a 10f maximum width gives 10f.
     */
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ) = layout(constraints.constrainWidth(24f), constraints.constrainHeight(24f)) {}
}
