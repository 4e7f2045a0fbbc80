package dev.ixrotix.composegl.ui.text

/** Measures text and supplies line metrics. */
interface FontProvider {
    /**
     * Lays out [text] to fit [maxWidth] (pass [Float.POSITIVE_INFINITY] for no width limit).
     */
    fun measure(text: String, style: TextStyle = TextStyle.Default, maxWidth: Float = Float.POSITIVE_INFINITY): TextLayout

    /** Line metrics for [style]. */
    fun metrics(style: TextStyle = TextStyle.Default): FontMetrics
}
