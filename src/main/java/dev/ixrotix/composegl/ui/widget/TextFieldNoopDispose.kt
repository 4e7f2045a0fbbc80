package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult

/** A disposal with nothing to undo. */
internal class TextFieldNoopDispose : DisposableEffectResult {
    /**
     * Returned where there is nothing to tear down, so the effect still hands back a result.
     */
    override fun dispose() {}
}
