/*
 * Measures a row or column of children in three passes. Fixed children come first, each offered
 * only the main-axis space still free. Weighted children then share what is left, and finally each
 * child is placed using the arrangement and the cross alignment. Per-child results go into arrays
 * indexed like the measurables, so measured sizes, arranged positions and x/y placement pairs line
 * up by child index. A running total of used main-axis length, seeded with the spacing, links the
 * fixed and weighted passes. The intrinsic overrides route through along for the main axis and
 * across for the cross axis, and horizontal decides whether each one means width or height.
 */
package dev.ixrotix.composegl.ui.layout

import kotlin.math.abs

/**
 * The line-layout [MeasurePolicy] that lays its children out one after
 * another along a main axis.
 *
 * The algorithm:
 *
 * 1. Fixed children are measured in order, each offered the main-axis
 *    space left after the spacing and the children measured before it.
 * 2. Weighted children split the remainder in proportion to
 *    their weights, the last takes the rounding, then are
 *    measured tight on the axis.
 * 3. Children are placed at the arrangement's offsets with
 *    the cross position given by `alignment ?: crossAlignment`,
 *    or by their baseline when baseline-aligned in a row.
 *
 * @param horizontal true: the main axis is x and the cross axis is y,
 *   so the arrangement applies to x and the crossAlignment is used
 *   vertically; false the other way round.
 */
data class LinearPolicy(
    val horizontal: Boolean,
    val arrangement: Arrangement,
    val crossAlignment: Alignment,
) : MeasurePolicy {


    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val n: Int = measurables.size
        // Everything below works in main/cross terms and maps back to width/height only when
        // sizing and placing.
        val maxMain: Float = if (horizontal) constraints.maxWidth else constraints.maxHeight
        val maxCross: Float = if (horizontal) constraints.maxHeight else constraints.maxWidth

        // Gaps fall only between children: 3 children with spacing 8 reserve 16, and an empty list
        // reserves 0 rather than a negative gap because of the coercion.
        val spacing: Float = arrangement.spacing * (n - 1).coerceAtLeast(0)

        val placeables: Array<Placeable?> = placeables(n)
        val mainSizes: FloatArray = sizes(n)
        val positions: FloatArray = positions(n)
        val offers: Array<ConstraintsCache> = offers(n)

        // measure fixed children, then weighted ones
        var used: Float = spacing // incl. spacing
        var totalWeight: Float = 0f
        // Index of the last weighted child, which absorbs rounding in the split so the shares add
        // up exactly to the remainder.
        var lastWeighted: Int = -1

        for (i: Int in 0..<n) {
            val weight: Float? = measurables[i].layoutData.weight
            if (weight != null) {
                totalWeight += weight
                lastWeighted = i
                // Left null until the weighted pass; the size loop below fails if any slot is
                // still null then.
                placeables[i] = null
            } else {
                // The finiteness test also treats NaN as unbounded. On a bounded axis a child gets
                // only what spacing and earlier fixed children left, never below 0, so late
                // children can be squeezed to zero. On an unbounded axis every fixed child is
                // offered infinity.
                val childMain: Float = if (abs(maxMain) <= Float.MAX_VALUE)
                    (maxMain - used).coerceAtLeast(0f) else Float.POSITIVE_INFINITY
                val p: Placeable = measurables[i].measure(
                    childConstraints(childMain, maxCross, offers[i]),
                )
                placeables[i] = p
                // Adds the measured size rather than the offer, so a child smaller than its offer
                // leaves room for later ones.
                used += p.main
            }
        }
        if (totalWeight > 0f) {
            val remaining: Float = if (abs(maxMain) <= Float.MAX_VALUE)
                (maxMain - used).coerceAtLeast(0f) else 0f
            var handed: Float = 0f
            for (i: Int in 0..<n) {
                val weight: Float = measurables[i].layoutData.weight ?: continue
                // With remaining 100 and weights 1 and 2, the first gets 33.33 and the last gets
                // 100 minus 33.33 rather than a separately computed 66.66, so float rounding never
                // leaves a gap or an overflow.
                val share: Float = if (i == lastWeighted)
                    (remaining - handed).coerceAtLeast(0f)
                else remaining * (weight / totalWeight)
                handed += share
                val p: Placeable = measurables[i].measure(
                    childConstraints(share, maxCross, offers[i], tight = true),
                )
                placeables[i] = p
                used += p.main
            }
        }

        // size
        var maxCrossSize: Float = 0f
        var above: Float = 0f // largest extent above the baseline
        var below: Float = 0f // largest extent below the baseline
        // The cross size is the largest child, or, for baseline-aligned row children, the tallest
        // ascent plus the deepest descent.
        for (i: Int in 0..<n) {
            val p: Placeable = placeables[i] ?: error("a child of this line was never measured")
            mainSizes[i] = p.main
            if (p.cross > maxCrossSize) {
                maxCrossSize = p.cross
            }
            val baseline: Float = baselineOf(measurables[i], p)
            if (!baseline.isNaN()) {
                if (baseline > above) {
                    above = baseline
                }
                if (p.height - baseline > below) {
                    below = p.height - baseline
                }
            }
        }
        // Baselines 10 and 14 with heights 16 and 18 give above 14 and below 6, so the line needs
        // 20 even though its tallest child is 18.
        if (above + below > maxCrossSize) {
            maxCrossSize = above + below
        }

        val mainSize: Float = if (horizontal)
            // The used length, spacing included, is clamped to the incoming bounds, so children
            // overflowing a bounded axis still yield the constrained size.
            constraints.constrainWidth(used)
        else constraints.constrainHeight(used)
        val crossSize: Float = if (horizontal)
            constraints.constrainHeight(maxCrossSize)
        else constraints.constrainWidth(maxCrossSize)

        val layoutWidth: Float = if (horizontal) mainSize else crossSize
        val layoutHeight: Float = if (horizontal) crossSize else mainSize

        // Fills positions with main-axis offsets from the measured sizes and the final main size,
        // which is why it runs only after sizing.
        arrangement.arrange(mainSize, mainSizes, n, positions)

        // place
        val placements: FloatArray = placements(n)
        for (i: Int in 0..<n) {
            val p: Placeable = placeables[i] ?: continue
            val alignment: Alignment =
                measurables[i].layoutData.alignment ?: crossAlignment
            if (horizontal) {
                val baseline: Float = baselineOf(measurables[i], p)
                // Placements holds an x,y pair per child at indices 2i and 2i+1.
                placements[i * 2] = positions[i]
                // Baseline children are shifted so their baseline lands on the shared line at
                // above: with above 14, a child whose baseline is 10 goes to y 4.
                placements[i * 2 + 1] =
                    if (baseline.isNaN()) alignment.yIn(crossSize, p.height)
                    else above - baseline
            } else {
                // In a column the alignment is used horizontally and baselines never apply.
                placements[i * 2] = alignment.xIn(crossSize, p.width)
                placements[i * 2 + 1] = positions[i]
            }
        }
        mirrorPlacements(layoutWidth, n)

        return layout(layoutWidth, layoutHeight, n)
    }


    // min/max size along the main axis
    private fun along(
        measurables: List<IntrinsicMeasurable>,
        cross: Float,
        max: Boolean,
    ): Float {
        val n = measurables.size
        // Weighted children are reserved the largest size-per-weight ratio times the total weight,
        // so the proportional split gives each at least its intrinsic size: weights 1 and 2
        // needing 30 and 40 give ratios 30 and 20, so 30 × 3 = 90.
        var fixed = arrangement.spacing * (n - 1).coerceAtLeast(0)
        var totalWeight = 0f
        var perWeight = 0f
        for (i in 0..<n) {
            val m = measurables[i]
            val main = m.main(cross, max)
            val weight = m.layoutData.weight
            if (weight == null) {
                fixed += main
            } else {
                totalWeight += weight
                if (main / weight > perWeight) {
                    perWeight = main / weight
                }
            }
        }
        return fixed + perWeight * totalWeight
    }


    // min/max size across the main axis for a given main length
    private fun across(
        measurables: List<IntrinsicMeasurable>,
        length: Float,
        max: Boolean,
    ): Float {
        val n = measurables.size
        var main = arrangement.spacing * (n - 1).coerceAtLeast(0)
        var totalWeight = 0f
        var cross = 0f
        for (i in 0..<n) {
            val m = measurables[i]
            val weight = m.layoutData.weight
            if (weight == null) {
                // Each fixed child takes its max intrinsic main size, capped by what remains of
                // length after spacing and earlier children, and its thickness is asked for at
                // that allotted length.
                val preferred = m.main(Float.POSITIVE_INFINITY, true)
                val allotted = if (abs(length) <= Float.MAX_VALUE)
                    preferred.coerceAtMost((length - main).coerceAtLeast(0f)) else preferred
                main += allotted
                val thickness = m.cross(allotted, max)
                if (thickness > cross) {
                    cross = thickness
                }
            } else {
                totalWeight += weight
            }
        }
        if (totalWeight > 0f) {
            // Weighted children share the leftover length in proportion to weight, while an
            // unbounded length passes infinity straight through to each of them.
            val remaining = if (abs(length) <= Float.MAX_VALUE)
                (length - main).coerceAtLeast(0f) else Float.POSITIVE_INFINITY
            for (i in 0..<n) {
                val m = measurables[i]
                val weight = m.layoutData.weight ?: continue
                val share = if (abs(remaining) <= Float.MAX_VALUE) remaining * (weight / totalWeight) else remaining
                val thickness = m.cross(share, max)
                if (thickness > cross) {
                    cross = thickness
                }
            }
        }
        return cross
    }


    // intrinsic helpers
    private fun IntrinsicMeasurable.main(
        cross: Float,
        max: Boolean,
    ): Float {
        // For rows the main axis is width; for columns it is height, and cross below is the
        // reverse.
        return when {
            horizontal && max -> maxIntrinsicWidth(cross)
            horizontal -> minIntrinsicWidth(cross)
            max -> maxIntrinsicHeight(cross)
            else -> minIntrinsicHeight(cross)
        }
    }
    private fun IntrinsicMeasurable.cross(
        main: Float,
        max: Boolean,
    ): Float {
        return when {
            horizontal && max -> maxIntrinsicHeight(main)
            horizontal -> minIntrinsicHeight(main)
            max -> maxIntrinsicWidth(main)
            else -> minIntrinsicWidth(main)
        }
    }

    // tight constraints pin the main axis to exactly `main`
    private fun childConstraints(
        main: Float,
        crossMax: Float,
        offer: ConstraintsCache,
        tight: Boolean = false,
    ): Constraints =
        if (horizontal) offer.of(if (tight) main else 0f, main, 0f, crossMax)
        else offer.of(0f, crossMax, if (tight) main else 0f, main)

    // NaN unless the child is baseline-aligned in a row
    private fun baselineOf(measurable: Measurable, placeable: Placeable): Float {
        // Columns never use baselines, so every baseline check returns NaN for them.
        if (!horizontal) {
            return Float.NaN
        }
        val alignment: Alignment = measurable.layoutData.alignment ?: crossAlignment
        // Falls back to the line's crossAlignment, matching the placement loop, so sizing and
        // placing agree on which children are baseline-aligned.
        return if (alignment.vertical == VerticalAlignment.Baseline) placeable.firstBaseline else Float.NaN
    }

    private val Placeable.main: Float
        get() = if (horizontal) width else height

    private val Placeable.cross: Float
        get() = if (horizontal) height else width


    /**
     * Width intrinsics run along the main axis for rows and across it for columns, where the given
     * height is the cross size or the available length respectively.
     */
    override fun MeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float =
        if (horizontal) along(measurables, height, false)
        else across(measurables, height, false)

    override fun MeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float =
        if (horizontal) along(measurables, height, true)
        else across(measurables, height, true)

    override fun MeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float =
        if (horizontal) across(measurables, width, false)
        else along(measurables, width, false)

    override fun MeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float =
        if (horizontal) across(measurables, width, true)
        else along(measurables, width, true)
}
