package dev.ixrotix.composegl.ui.text

/** Line metrics for a font at one size. */
data class FontMetrics(
    val size: Float,
    val ascent: Float,
    val descent: Float,
    val capHeight: Float,
    /** Suggested distance between consecutive baselines. */
    val lineHeight: Float,
    /** Advance of a regular space. */
    val spaceAdvance: Float,
) {
    /** A line box's full height: ascent + descent. */
    val height: Float get() = ascent + descent

    /** The blank space above a capital letter inside the line box: ascent - capHeight. */
    val capInset: Float get() = ascent - capHeight
}
