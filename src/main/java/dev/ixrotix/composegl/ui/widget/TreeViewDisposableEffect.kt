package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult

// Forget the focused node when the tree leaves the composition.
internal class TreeViewDisposableEffect(private val state: TreeState) : DisposableEffectResult {
    override fun dispose() {
        // Clears the focus claim, so a tree that left the composition holds no node.
        state.forgetFocusedNode()
    }
}
