package dev.ixrotix.composegl.ui.layout

/** A measured node's size and baselines, and how to place its children. */
class MeasureResult(
    val width: Float,
    val height: Float,
    /** Distance from the top to the first baseline, or NaN when there is none. */
    val firstBaseline: Float = Float.NaN,
    /** Distance from the top to the last baseline, or NaN when there is none. */
    val lastBaseline: Float = Float.NaN,
    private val place: () -> Unit,
) {
    /** Places the children that were measured into this result. */
    fun placeChildren() = place()
}
