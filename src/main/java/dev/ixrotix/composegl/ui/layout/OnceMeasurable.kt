package dev.ixrotix.composegl.ui.layout

import dev.ixrotix.composegl.ui.node.UiNode

/**
 * One child seen by a container's measure lambda.
 *
 * [measure] runs a child at most once per pass, and a second call fails
 * loudly at the call site.
 */
class OnceMeasurable(private val node: UiNode) : Measurable {

    /**
     * Null until begin binds a pass; measure fails when no pass is bound.
     */
    private var pass: MeasurePass? = null
    /**
     * Compared by identity, so a new pass object clears the once-only rule without resetting this
     * field.
     */
    private var measuredBy: MeasurePass? = null
    private var data: LayoutData = LayoutData.none

    override val layoutData: LayoutData get() = data

    /** True when this child was already measured in [pass]. */
    fun measuredIn(pass: MeasurePass) = measuredBy === pass

    /** Binds this view to [pass] and copies the current layout data. */
    fun begin(pass: MeasurePass): OnceMeasurable {
        this.pass = pass
        // Clears the mark so this child may be measured once in the new pass.
        measuredBy = null
        return refresh()
    }

    /**
     * Copies the node's layout data.
     *
     * [LayoutData] is rebuilt only when a value changed, so its identity
     * stays the same otherwise.
     */
    fun refresh(): OnceMeasurable {
        val modifier = node.resolved
        // Skips the rebuild when nothing changed, so callers comparing layout data by identity see
        // no change.
        if (data.weight != modifier.weight ||
            data.alignment != modifier.alignment ||
            data.layoutId != modifier.layoutId ||
            data.worldPosition != modifier.worldPosition) {
            // With every value null the shared LayoutData.none is reused instead of allocating.
            data = if (modifier.weight == null && modifier.alignment == null &&
                modifier.layoutId == null && modifier.worldPosition == null) {
                LayoutData.none
            } else {
                LayoutData(
                    modifier.weight,
                    modifier.alignment,
                    modifier.layoutId,
                    modifier.worldPosition,
                )
            }
        }
        return this
    }

    /**
     * Intrinsic queries do not set measuredBy, so they may run any number of times before or after
     * measure.
     */
    override fun minIntrinsicWidth(height: Float) = intrinsic(node, Intrinsic.MinWidth, height)
    override fun maxIntrinsicWidth(height: Float) = intrinsic(node, Intrinsic.MaxWidth, height)
    override fun minIntrinsicHeight(width: Float) = intrinsic(node, Intrinsic.MinHeight, width)
    override fun maxIntrinsicHeight(width: Float) = intrinsic(node, Intrinsic.MaxHeight, width)

    override fun measure(constraints: Constraints): Placeable {
        val pass = this.pass ?: error("${node.name} was measured outside a pass")
        check(measuredBy !== pass) {
            "${node.name} was measured twice in one pass. A layout that measures a child more " +
            "than once doubles the cost of every node beneath it, and nesting two of " +
            "them squares it. Measure once and use the Placeable you got back."
        }
        // Marked before delegating, so a failing measure still counts as this pass's one
        // measurement.
        measuredBy = pass
        return pass.measure(node, constraints)
    }
}
