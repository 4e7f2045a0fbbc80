package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult

/** Removes the text's run view from the selection state. */
internal class TextSelectionDispose(
    private val state: SelectionState,
    private val view: RunView,
) : DisposableEffectResult {
    /**
     * Removing this view keeps the selection from holding runs of text that is no longer shown.
     */
    override fun dispose() = state.forget(view)
}
