package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.layout.LeafLayout
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.skin.ResolvedStyle
import dev.ixrotix.composegl.ui.skin.rememberStyle

/**
 * A rule that separates two groups of content, filled with its style's background paint
 * and running the length its parent gives it.
 *
 * [style] defaults to the shared `"divider"` tag; retag it and the divider picks up the
 * tag's background and tint.
 */
@Composable
fun Divider(
    modifier: Modifier = Modifier,
    vertical: Boolean = false,
    /** The cross-axis extent: the rule's weight across its run. */
    thickness: Float = 1f,
    style: String? = "divider",
) {
    // A negative weight would reach the constraint clamps as a negative extent, so it is rejected
    // before any layout.
    require(thickness >= 0f) { "a divider cannot be $thickness thick" }

    val resolved = rememberStyle(style)

    // The policy answers only to the axis and the weight, and `remember` returns the
    // same instance until one of them changes.
    val policy = remember(vertical, thickness) { DividerPolicy(vertical, thickness) }
    // Rebuilt only when the resolved style changes, so restyling the tag repaints the rule without
    // reallocating the lambda each recomposition.
    val draw = remember(resolved) { dividerDraw(resolved) }

    LeafLayout(
        modifier = modifier,
        kind = "divider",
        measurePolicy = policy,
        draw = draw,
    )
}

/** Fills the bounds with the style's background paint, or draws nothing when they are empty. */
private fun dividerDraw(resolved: ResolvedStyle): UiCanvas.(Rect) -> Unit = { bounds ->
    if (!bounds.isEmpty) {
        // The tint is passed with the paint, so a retagged divider takes both from its style.
        resolved.background.drawInto(this, bounds, resolved.tint)
    }
}
