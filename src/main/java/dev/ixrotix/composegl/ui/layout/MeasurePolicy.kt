package dev.ixrotix.composegl.ui.layout

/**
 * How a node measures and places its children. The intrinsic questions default to running
 * [measure] over [IntrinsicProbe]s, which answer each measure with the child's own intrinsic size.
 */
interface MeasurePolicy {
    fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult

    fun MeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float =
        probe(this@MeasurePolicy, measurables, Intrinsic.MinWidth, height)

    fun MeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float =
        probe(this@MeasurePolicy, measurables, Intrinsic.MaxWidth, height)

    fun MeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float =
        probe(this@MeasurePolicy, measurables, Intrinsic.MinHeight, width)

    fun MeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float =
        probe(this@MeasurePolicy, measurables, Intrinsic.MaxHeight, width)

    companion object {
        /** No children measured; the smallest size the constraints allow. */
        val Empty: MeasurePolicy = object : MeasurePolicy {
            // Measures and places no children. The size is the constraints' minimum in both axes.
            override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints) =
                layout(constraints.minWidth, constraints.minHeight, 0)
        }
    }
}

/** Answers [kind] by measuring through probes, with the other axis bounded by [other]. */
private fun MeasureScope.probe(policy: MeasurePolicy, measurables: List<IntrinsicMeasurable>, kind: Intrinsic, other: Float): Float {
    // Each child is wrapped so that measuring it answers kind's intrinsic question instead of a
    // real measure.
    val probes = measurables.map { IntrinsicProbe(it, kind) }
    // A width question bounds only maxHeight by other; a height question bounds only maxWidth.
    val constraints = if (kind.width) Constraints(maxHeight = other) else Constraints(maxWidth = other)
    // Only the result's size is read; its placement lambda is never run.
    val result = with(policy) { measure(probes, constraints) }
    return if (kind.width) result.width else result.height
}

/** Asks [target] the intrinsic question [kind], with [other] the size of the other axis. */
internal fun intrinsic(target: IntrinsicMeasurable, kind: Intrinsic, other: Float): Float = when (kind) {
    // Maps each kind onto the matching question, passing other as the cross-axis size.
    Intrinsic.MinWidth -> target.minIntrinsicWidth(other)
    Intrinsic.MaxWidth -> target.maxIntrinsicWidth(other)
    Intrinsic.MinHeight -> target.minIntrinsicHeight(other)
    Intrinsic.MaxHeight -> target.maxIntrinsicHeight(other)
}
