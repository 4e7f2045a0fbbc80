package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult
import dev.ixrotix.composegl.ui.backend.TextInput

/** Stops the field's text-input session if it was started. */
internal class TextFieldTextInputDispose(
    private val wantsKeyboard: Boolean,
    private val textInput: TextInput,
    private val ime: TextFieldImeSession,
) : DisposableEffectResult {
    override fun dispose() {
        // Stopped only when this field asked for the keyboard, since only then was the session
        // started.
        if (wantsKeyboard) textInput.stop(ime)
    }
}
