package dev.ixrotix.composegl.ui.layout

/**
 * Something that can be measured under [Constraints].
 */
interface Measurable : IntrinsicMeasurable {
    /**
     * The layout data this child was configured with.
     */
    override val layoutData: LayoutData

    /**
     * Measure this child.
     *
     * @param constraints the constraints to measure under.
     */
    fun measure(constraints: Constraints): Placeable
}
