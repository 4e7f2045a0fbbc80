package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope

/**
 * A collapsing body's measure: its content at its natural height, top-aligned. Open, the body is as
 * tall as its content; closing, it asks for no height at all, so that its animated size shrinks
 * towards zero while the content keeps its own size under the clip.
 */
internal class BodyPolicy private constructor(private val closed: Boolean) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        // The content is measured at its full height even while closing, so it keeps its size
        // under the clip.
        val natural = measureAtNaturalHeight(measurables, constraints)
        val width = constraints.constrainWidth(natural.width)
        mirrorPlacements(width, measurables.size)
        // Closing reports the least height the constraints allow, so the shrinking constraints
        // alone set the body's height.
        val reported = if (closed) constraints.minHeight else constraints.constrainHeight(natural.height)
        return layout(width, reported, measurables.size)
    }

    companion object {
        /**
         * Both instances hold nothing but [closed], so every body can share them.
         */
        val open = BodyPolicy(closed = false)
        val closing = BodyPolicy(closed = true)
    }
}

/**
 * Measures each child at the width on offer and whatever height it likes, placed at the top
 * start; returns the widest (at least the minimum width) and the tallest of them.
 */
internal fun MeasureScope.measureAtNaturalHeight(measurables: List<Measurable>, constraints: Constraints): Size {
    val placeables = placeables(measurables.size)
    placements(measurables.size)
    // Starting at minWidth keeps the reported width from ever falling below it.
    var width = constraints.minWidth
    var height = 0f
    for (i in measurables.indices) {
        // Only the width is bounded here, so each child picks its own height.
        val placeable = measurables[i].measure(Constraints(constraints.minWidth, constraints.maxWidth))
        placeables[i] = placeable
        width = maxOf(width, placeable.width)
        height = maxOf(height, placeable.height)
    }
    return Size(width, height)
}
