package dev.ixrotix.composegl.ui.layout

/**
 * A child after it has been measured, ready to be placed.
 */
abstract class Placeable {
    /**
     * Measured size; positions in placeAt are taken from this size.
     */
    abstract val width: Float
    abstract val height: Float

    /** Distance from the top to the first baseline, or [Float.NaN] when there is none. */
    open val firstBaseline: Float get() = Float.NaN

    /** Distance from the top to the last baseline, or [Float.NaN] when there is none. */
    open val lastBaseline: Float get() = Float.NaN

    /** The baseline a sibling aligns against. */
    fun baseline(baseline: Baseline): Float = when (baseline) {
        // May be NaN, so callers must check before aligning against it.
        Baseline.First -> firstBaseline
        Baseline.Last -> lastBaseline
    }

    /** Places this child at [x], [y]. */
    abstract fun placeAt(x: Float, y: Float)
}
