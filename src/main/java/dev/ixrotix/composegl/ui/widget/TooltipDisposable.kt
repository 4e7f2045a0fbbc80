/*
 * Ends an effect by telling the tooltip registry the anchor has left, but only when a tip was
 * wanted.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.DisposableEffectResult

private class TooltipDisposable(
    private val wanted: Boolean,
    private val tooltips: Tooltips,
    private val anchor: TooltipAnchor,
) : DisposableEffectResult {
    override fun dispose() {
        if (wanted) tooltips.leave(anchor)
    }
}
