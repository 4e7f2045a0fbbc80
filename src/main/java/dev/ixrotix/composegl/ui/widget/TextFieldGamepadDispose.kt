package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult

/** Removes the field's target from the gamepad keyboard, if there is one. */
internal class TextFieldGamepadDispose(
    private val gamepadKeyboard: GamepadKeyboard?,
    private val target: TextFieldKeyboardTarget,
) : DisposableEffectResult {
    override fun dispose() {
        // Forgetting the target keeps the gamepad keyboard from sending input to a field that has
        // left composition.
        gamepadKeyboard?.forget(target)
    }
}
