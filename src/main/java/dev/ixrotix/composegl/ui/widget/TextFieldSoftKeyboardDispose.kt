/*
 * Hides the soft keyboard when the field's effect is disposed, but only if the field had asked for
 * one.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult
import dev.ixrotix.composegl.ui.backend.SoftKeyboard

internal class TextFieldSoftKeyboardDispose(
    private val wantsKeyboard: Boolean,
    private val softKeyboard: SoftKeyboard,
) : DisposableEffectResult {
    override fun dispose() {
        if (wantsKeyboard) softKeyboard.hide()
    }
}
