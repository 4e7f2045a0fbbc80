package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.layout.LayoutDirection

/** A caret move as the arrow, Home and End keys ask for it; see [move]. */
public enum class Movement {
    /** One grapheme to the left on screen. */
    Left,
    /** One grapheme to the right on screen. */
    Right,
    /** To the start of a word, leftwards on screen. */
    WordLeft,
    /** To the start of the next word, rightwards on screen. */
    WordRight,
    /** To the start of the caret's line. */
    LineStart,
    /** To the end of the caret's line, before its line break. */
    LineEnd,
    /** To the start of the text. */
    TextStart,
    /** To the end of the text. */
    TextEnd,
}

/**
 * [value] with its caret moved by [movement]. Left and right are on screen, so under an Rtl
 * [direction] left goes forward in the text. With [extend] the anchor stays and the selection
 * grows or shrinks; without it the selection collapses, and a plain Left or Right on a selection
 * only collapses it to that side.
 */
public fun move(
    value: TextFieldValue,
    movement: Movement,
    extend: Boolean,
    direction: LayoutDirection,
): TextFieldValue {
    val text = value.text
    // Moves start from the caret, [TextRange.end], not from either end of the selection.
    val caret = value.selection.end
    // Whether a left or right move goes forward in the text.
    val rightIsForward = direction == LayoutDirection.Ltr
    val forward = when (movement) {
        Movement.Left, Movement.WordLeft -> !rightIsForward
        else -> rightIsForward
    }
    val target = when (movement) {
        Movement.Left, Movement.Right -> when {
            // Without [extend], a selection collapses to the side the key points to and goes no
            // further.
            !extend && !value.selection.collapsed -> if (forward) value.selection.max else value.selection.min
            forward -> graphemeAfter(text, caret)
            else -> graphemeBefore(text, caret)
        }
        Movement.WordLeft, Movement.WordRight -> if (forward) wordAfter(text, caret) else wordBefore(text, caret)
        // Searching from caret - 1 keeps a caret just after '\n' at its own line start. With no
        // '\n' before, -1 + 1 gives 0. In "ab\ncd", caret 5 gives 3.
        Movement.LineStart -> text.lastIndexOf('\n', caret - 1) + 1
        // A caret already before a '\n' stays where it is.
        Movement.LineEnd -> text.indexOf('\n', caret).let { if (it < 0) text.length else it }
        Movement.TextStart -> 0
        Movement.TextEnd -> text.length
    }
    // With [extend] the anchor is kept; without it the result is a collapsed caret at [target].
    val anchor = if (extend) value.selection.start else target
    return value.copy(selection = TextRange(anchor, target))
}

/** [value] with all of its text selected, the caret at the end. */
public fun selectAll(value: TextFieldValue): TextFieldValue =
    value.copy(selection = TextRange(0, value.text.length))

/** The start of the next word after [index]: past the run of [index]'s kind, then past spaces. */
private fun wordAfter(text: String, index: Int): Int {
    var at = index
    if (at < text.length) {
        val kind = kindAt(text, at)
        // Steps go by code point, so a surrogate pair is never split.
        while (at < text.length && kindAt(text, at) == kind) at += Character.charCount(text.codePointAt(at))
    }
    // Trailing spaces are skipped too, so the caret lands on the next word's first character.
    while (at < text.length && kindAt(text, at) == Kind.Space) at += Character.charCount(text.codePointAt(at))
    return at
}

/** The start of the word before [index]: back past spaces, then past a run of one kind. */
private fun wordBefore(text: String, index: Int): Int {
    var at = index
    // In "foo  bar", caret 8 goes to 5, and caret 5 goes back past the spaces and "foo" to 0.
    while (at > 0 && kindBefore(text, at) == Kind.Space) at -= Character.charCount(text.codePointBefore(at))
    if (at > 0) {
        val kind = kindBefore(text, at)
        while (at > 0 && kindBefore(text, at) == kind) at -= Character.charCount(text.codePointBefore(at))
    }
    return at
}

private fun kindAt(text: String, index: Int) = kindOf(text.codePointAt(index))

private fun kindBefore(text: String, index: Int) = kindOf(text.codePointBefore(index))

/** Letters, digits, '_' and combining marks (so a mark stays with its letter) make words. */
private fun kindOf(codePoint: Int): Kind = when {
    Character.isWhitespace(codePoint) -> Kind.Space
    Character.isLetterOrDigit(codePoint) || codePoint == '_'.code -> Kind.Word
    Character.getType(codePoint).toByte() in Marks -> Kind.Word
    else -> Kind.Other
}

/**
 * Character's type constants are bytes, which is why [kindOf] narrows getType's Int.
 */
private val Marks = byteArrayOf(
    Character.NON_SPACING_MARK, Character.COMBINING_SPACING_MARK, Character.ENCLOSING_MARK,
)
