package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.backend.Clipboard
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyEventType
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.input.TextEvent
import dev.ixrotix.composegl.ui.layout.LayoutDirection

/**
 * Maps raw key and typed-text events to [TextFieldValue] edits. Stateless about the text: every handler takes the current value and returns the next,
 * leaving ownership of the value to the caller.
 */
class KeyboardEditor(
    /** When true, Enter inserts a newline; when false, Enter is ignored. */
    private val multiline: Boolean = false,
    private val clipboard: Clipboard = Clipboard.None,
    /** Hard length cap (UTF-16 units); 0 = unbounded. Insertions are trimmed to fit. */
    private val maxLength: Int = 0,
    /** The editor's text direction (defaults to LTR), passed on to caret movement. */
    private val direction: LayoutDirection = LayoutDirection.Ltr,
) {

    /**
     * This gives callers a three-argument overload that keeps the left-to-right default.
     */
    constructor(multiline: Boolean, clipboard: Clipboard, maxLength: Int) :
        this(multiline, clipboard, maxLength, LayoutDirection.Ltr)

    /** The edited value, or null when [event] isn't an edit this editor handles. */
    fun onKey(event: KeyEvent, value: TextFieldValue): TextFieldValue? {
        // Only key-down events edit, so repeats of up events never fire twice.
        if (event.type != KeyEventType.Down) return null
        val extend = event.modifiers.shift
        val primary = event.modifiers.isPrimary
        return when (event.key) {
            Key.Backspace -> value.apply(EditCommand.DeleteBackward)
            Key.Delete -> value.apply(EditCommand.DeleteForward)
            Key.Left -> move(value, if (primary) Movement.WordLeft else Movement.Left, extend, direction)
            Key.Right -> move(value, if (primary) Movement.WordRight else Movement.Right, extend, direction)
            Key.Home -> move(value, if (primary) Movement.TextStart else Movement.LineStart, extend, direction)
            Key.End -> move(value, if (primary) Movement.TextEnd else Movement.LineEnd, extend, direction)
            // ctrl/cmd+A / C / X / V. Any other key (Tab, Escape...) returns null so a
            // host can handle it.
            Key.A -> if (primary) selectAll(value) else null
            Key.C -> if (primary) copy(value) else null
            Key.X -> if (primary) cut(value) else null
            Key.V -> if (primary) paste(value) else null
            // Single-line fields return null here so the host can treat Enter as submit.
            Key.Enter -> if (multiline) insert(value, "\n") else null
            else -> null
        }
    }

    /** Copies the selection (no change to the value); null when nothing is selected. */
    private fun copy(value: TextFieldValue): TextFieldValue? {
        // With nothing selected the clipboard keeps its contents and null lets the host handle the
        // key.
        if (value.selection.collapsed) return null
        clipboard.write(value.selected)
        return value
    }

    /** Copies the selection then removes it. */
    private fun cut(value: TextFieldValue): TextFieldValue? {
        if (value.selection.collapsed) return null
        clipboard.write(value.selected)
        // Inserting an empty string deletes the selection and leaves the caret where it started.
        return value.apply(EditCommand.Insert(""))
    }

    /** Inserts sanitised clipboard text; null when the clipboard is empty or nothing usable remains. */
    private fun paste(value: TextFieldValue): TextFieldValue? {
        // A null read means there is no clipboard text, and the paste is then not handled.
        val clean = (clipboard.read() ?: return null).sanitised(multiline)
        if (clean.isEmpty()) return null
        return insert(value, clean)
    }

    /**
     * Inserts [text] at the cursor, first trimming it to the remaining [maxLength] budget (remembering a selection replaces, not adds, its span).
     * A field with no budget left ignores the input entirely.
     */
    private fun insert(value: TextFieldValue, text: String): TextFieldValue? {
        // A maxLength of zero or less means no cap, so the text goes in untrimmed.
        if (maxLength <= 0) return value.apply(EditCommand.Insert(text))
        // A selection is replaced by the insertion, so its span counts as free budget. For
        // example, maxLength 10, text of 8 and a selection of 3 leaves 5.
        val remaining = maxLength - (value.text.length - value.selection.length)
        if (remaining <= 0) return null
        // Cutting at the budget can split a surrogate pair, so a trailing high surrogate is
        // dropped rather than inserted alone.
        val fitted = if (text.length <= remaining) text else text.take(remaining).withoutADanglingHalf()
        // Trimming a lone high surrogate can leave nothing, and an empty insert would still delete
        // the selection.
        if (fitted.isEmpty()) return null
        return value.apply(EditCommand.Insert(fitted))
    }

    /**
     * Inserts a typed character or IME-committed string as-is. Text containing control characters is rejected, so newlines
     * are only ever produced via the Enter/paste paths above.
     */
    fun onText(event: TextEvent, value: TextFieldValue): TextFieldValue? {
        val text = event.text
        // This rejects tab, newline and DEL, so typed text can never add a line break.
        if (text.isEmpty() || text.any { it.isControlCharacter() }) return null
        return insert(value, text)
    }
}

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
