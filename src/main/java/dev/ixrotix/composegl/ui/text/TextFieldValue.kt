package dev.ixrotix.composegl.ui.text

/**
 * An edited text and its [selection]: the anchor in [TextRange.start], the caret in
 * [TextRange.end]. A collapsed selection is a plain caret.
 */
public data class TextFieldValue(val text: String, val selection: TextRange) {
    /** The selected characters, empty for a caret. */
    val selected: String get() = text.substring(selection.min, selection.max)
}
