package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult
import dev.ixrotix.composegl.ui.focus.FocusManager
import dev.ixrotix.composegl.ui.node.UiNode

// Drop a vanished row's handle and the focus claim pinned to its node, unless
// the focus manager still holds that node as focused.
internal class TreeRowItemDisposableEffect(
    private val state: TreeState,
    private val rowKey: Any?,
    private val handle: RowHandle,
) : DisposableEffectResult {
    override fun dispose() {
        // Identity check, because a newer row with the same key may already hold a different
        // handle.
        if (state.handles[rowKey] === handle) state.handles.remove(rowKey)
        handle.node?.let { node ->
            if (state.focusedNode === node && state.focusManager?.focused !== node) {
                state.forgetFocusedNode()
            }
        }
    }
}
