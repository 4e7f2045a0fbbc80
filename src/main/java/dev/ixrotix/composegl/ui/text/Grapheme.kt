package dev.ixrotix.composegl.ui.text

import java.text.BreakIterator

/**
 * The start of the grapheme ending at [index] in [text], so a surrogate pair or a letter with its
 * combining marks counts as one; 0 at or before the start.
 */
public fun graphemeBefore(text: String, index: Int): Int {
    if (index <= 0) return 0
    // BreakIterator.preceding throws for an offset past the text's end, so [index] is clamped
    // first.
    val at = index.coerceAtMost(text.length)
    val breaks = BreakIterator.getCharacterInstance().apply { setText(text) }
    return breaks.preceding(at).takeIf { it != BreakIterator.DONE } ?: 0
}

/** The end of the grapheme starting at [index] in [text]; the text's length at or past its end. */
public fun graphemeAfter(text: String, index: Int): Int {
    if (index >= text.length) return text.length
    // BreakIterator.following throws for a negative offset, so [index] is clamped first.
    val at = index.coerceAtLeast(0)
    val breaks = BreakIterator.getCharacterInstance().apply { setText(text) }
    return breaks.following(at).takeIf { it != BreakIterator.DONE } ?: text.length
}
