package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Size

/**
 * Cached intrinsic measurements of [text], computed through [sizeOf].
 */
internal class TextIntrinsics(
    private val text: String,
    private val softWrap: Boolean,
    private val sizeOf: (text: String, maxWidth: Float) -> Size,
) {
    // NaN until measured.
    private var natural = Float.NaN
    private var longestWord = Float.NaN
    private var heightFor = Float.NaN
    private var height = 0f

    /** Natural width: the whole line, unwrapped. */
    fun maxWidth(): Float {
        if (natural.isNaN()) natural = sizeOf(text, Float.POSITIVE_INFINITY).width
        return natural
    }

    /** Widest single word: the width below which wrapping cannot make more lines.
     *  Without soft wrap, the same as [maxWidth]. */
    fun minWidth(): Float {
        if (!softWrap) return maxWidth()
        if (longestWord.isNaN()) {
            var widest = 0f
            // Splits on space, newline and tab; runs of these leave empty words, which are skipped
            // below.
            for (word in text.split(' ', '\n', '\t')) {
                if (word.isEmpty()) continue
                val w = sizeOf(word, Float.POSITIVE_INFINITY).width
                if (w > widest) widest = w
            }
            // Text with no words caches 0, a number and not NaN, so it is not measured again.
            longestWord = widest
        }
        return longestWord
    }

    /** Height of the text laid out at [width]. */
    fun height(width: Float): Float {
        // Without soft wrap the text is measured unbounded.
        val placed = if (softWrap) width else Float.POSITIVE_INFINITY
        // Only the most recent width is cached; a different width measures again. Without soft
        // wrap the width is always infinite, so it measures once.
        if (placed != heightFor) {
            height = sizeOf(text, placed).height
            heightFor = placed
        }
        return height
    }
}
