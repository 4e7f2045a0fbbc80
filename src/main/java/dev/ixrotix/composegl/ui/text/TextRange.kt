package dev.ixrotix.composegl.ui.text

/**
 * A span of text offsets from [start] to [end]. [end] may come before [start]: a selection keeps
 * its anchor in [start] and its caret in [end].
 */
public data class TextRange(val start: Int, val end: Int) {
    /** The lower of the two ends. */
    val min: Int get() = minOf(start, end)
    /** The higher of the two ends. */
    val max: Int get() = maxOf(start, end)
    /** How many UTF-16 units the span covers. */
    val length: Int get() = max - min
    /** True when the span is empty: a caret rather than a selection. */
    val collapsed: Boolean get() = start == end
}
