@file:JvmName("KeyboardEditorKt")

package dev.ixrotix.composegl.ui.text

/**
 * This covers C0 controls below space plus DEL and the C1 range.
 */
internal fun Char.isControlCharacter() = this < ' ' || this in '\u007F'..'\u009F'

/** [this] without a trailing dangling high surrogate (a pair split mid-way by a take()). */
internal fun String.withoutADanglingHalf() =
    if (isNotEmpty() && last().isHighSurrogate()) dropLast(1) else this

/**
 * Clipboard text made safe for insertion: line breaks are normalised to `\n` and collapse to spaces
 * for a single-line field. Other control characters become plain spaces too.
 */
internal fun String.sanitised(multiline: Boolean) =
    replace("\r\n", "\n").replace('\r', '\n').let {
        // CR LF and lone CR are already folded to LF, so one replace flattens every line break.
        if (multiline) it else it.replace('\n', ' ')
    }.map { if (it != '\n' && it.isControlCharacter()) ' ' else it }.joinToString("")
