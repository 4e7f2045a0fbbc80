package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.input.KeyHandler
import dev.ixrotix.composegl.ui.input.TextHandler
import dev.ixrotix.composegl.ui.text.TextFieldValue

/** A field as the gamepad keyboard types into it: what it shows, and where typed text and keys go. */
internal interface KeyboardTarget : TextHandler, KeyHandler {
    /** The field's text and selection, current at each read. */
    val value: TextFieldValue

    /** The hint shown while the field is empty, if any. */
    val placeholder: String?

    /** Whether Enter types a line break rather than finishing. */
    val multiline: Boolean
}

/** The on-screen keyboard a gamepad types with, open for one [target] at a time. */
internal class GamepadKeyboard {
    /** The field being typed into; null while the keyboard is closed. */
    var target: KeyboardTarget? by mutableStateOf(null)
        /**
         * Snapshot state, so composables that read it recompose when the keyboard opens, closes or
         * moves to another field.
         */
        private set

    /** Opens the keyboard for [target], in place of any other. */
    fun show(target: KeyboardTarget) {
        this.target = target
    }

    /** Closes the keyboard if it is open for [target]; another field's keyboard stays. */
    fun forget(target: KeyboardTarget) {
        // Compared by identity, so a field that goes away can't close a keyboard that another
        // field has since opened.
        if (this.target === target) this.target = null
    }
}
