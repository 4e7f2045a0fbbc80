package dev.ixrotix.composegl.ui.layout

/**
 * A [Measurable] that answers a measure with one of [target]'s intrinsic sizes.
 */
internal class IntrinsicProbe(
    /** The node being asked. */
    var target: IntrinsicMeasurable,
    /** Which of the four questions is being asked. */
    var kind: Intrinsic,
) : Measurable {

    /**
     * One placeable is reused across measures, so a result is overwritten by the next measure of
     * the same probe.
     */
    private val placeable = ProbePlaceable()

    // Delegated straight through, so a policy sees what the child declared.
    override val layoutData: LayoutData get() = target.layoutData

    /**
     * Sized on the asked axis by the intrinsic, bounded by the maximum constraint of the
     * other axis, which itself takes its minimum constraint.
     */
    override fun measure(constraints: Constraints): Placeable {
        if (kind.width) {
            // The intrinsic width is asked at the maximum height on offer, while the reported
            // height is just the minimum the constraints demand.
            placeable.width = intrinsic(target, kind, constraints.maxHeight)
            placeable.height = constraints.minHeight
        } else {
            placeable.height = intrinsic(target, kind, constraints.maxWidth)
            // The cross axis takes its minimum constraint, so the probe never asks for more space
            // than it must.
            placeable.width = constraints.minWidth
        }
        return placeable
    }

    override fun minIntrinsicWidth(height: Float): Float = target.minIntrinsicWidth(height)
    override fun maxIntrinsicWidth(height: Float): Float = target.maxIntrinsicWidth(height)
    override fun minIntrinsicHeight(width: Float): Float = target.minIntrinsicHeight(width)
    override fun maxIntrinsicHeight(width: Float): Float = target.maxIntrinsicHeight(width)

    private class ProbePlaceable : Placeable() {
        override var width = 0f
        override var height = 0f
        // Placing does nothing, since a probe only answers a size.
        override fun placeAt(x: Float, y: Float) = Unit
    }
}
