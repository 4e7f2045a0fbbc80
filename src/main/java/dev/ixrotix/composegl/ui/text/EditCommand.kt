package dev.ixrotix.composegl.ui.text

/** One edit of a [TextFieldValue], as keys and text-input sessions send them; see [apply]. */
public sealed interface EditCommand {
    /** Replaces the selection with [text], leaving the caret after it. */
    public data class Insert(val text: String) : EditCommand

    /** Deletes the selection, or the grapheme before the caret. */
    public data object DeleteBackward : EditCommand

    /** Deletes the selection, or the grapheme after the caret. */
    public data object DeleteForward : EditCommand
}

/**
 * This value with [command] done. A delete with nothing to delete (the caret at that end of the
 * text) returns this value unchanged.
 */
public fun TextFieldValue.apply(command: EditCommand): TextFieldValue {
    val caret = selection.end
    // A selection is what every command replaces; only a bare caret reaches for a grapheme.
    val (from, to) = when {
        // An Insert at a bare caret has min == max, so it only inserts.
        command is EditCommand.Insert || !selection.collapsed -> selection.min to selection.max
        command == EditCommand.DeleteBackward -> graphemeBefore(text, caret) to caret
        else -> caret to graphemeAfter(text, caret)
    }
    val inserted = (command as? EditCommand.Insert)?.text ?: ""
    // Nothing to delete and nothing to insert: this same value comes back.
    if (from == to && inserted.isEmpty()) return this
    // For example, "abc" with the caret at 2 and Insert("xy") gives "abxyc" with the caret at 4.
    val at = from + inserted.length
    return TextFieldValue(text.replaceRange(from, to, inserted), TextRange(at, at))
}
