package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.text.TextFieldValue

/**
 * The value a text field is editing, shared by everything that edits it (keys, the text-input
 * session, the gamepad keyboard). It holds the latest emitted value, so edits arriving before
 * the field is composed again build on each other instead of on a stale value.
 */
internal class EditSession(value: TextFieldValue) {
    /** The text and selection as the last edit left them. */
    var value: TextFieldValue by mutableStateOf(value)
        /**
         * Only [emit] sets this, so every change also reaches an onChange.
         */
        private set

    /** Makes [next] the value and hands it to [onChange]. */
    fun emit(next: TextFieldValue, onChange: (TextFieldValue) -> Unit) {
        // The value is set before [onChange] runs, so an edit made from inside it builds on
        // [next].
        value = next
        onChange(next)
    }
}
