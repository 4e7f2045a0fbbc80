package dev.ixrotix.composegl.ui.skin

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.layout.Padding
import dev.ixrotix.composegl.ui.text.TextStyle

/**
 * A [Style] folded into a single target state: every property a widget needs to draw, with no sparse fields.
 * It holds the [SkinDrawable] to paint, the [textColour] and [tint], the [padding], the [textStyle] and the
 * [contentOffset] (how far the content is shifted).
 */
data class ResolvedStyle(
    val background: SkinDrawable,
    val textColour: Colour,
    val tint: Colour,
    val padding: Padding,
    val textStyle: TextStyle,
    val contentOffset: Offset,
) {
    /**
     * Layer a [StateStyle] on top. Each field given wins; [StateStyle.background] is a whole drawable, and when the state
     * gives no padding, that drawable's own padding (unless none) is used before falling back to this one's.
     */
    fun with(state: StateStyle?): ResolvedStyle {
        // A null state means no overlay, so the same instance is returned rather than a copy.
        if (state == null) return this
        // Padding.None from the state's drawable counts as no padding, so art without insets does
        // not erase the padding inherited from this style.
        val stateArt = state.background?.padding?.takeIf { it != Padding.None }
        // Precedence per field: the state's value, then this style's; padding alone has the middle
        // step of the state drawable's padding.
        return ResolvedStyle(
            background = state.background ?: background,
            textColour = state.textColour ?: textColour,
            tint = state.tint ?: tint,
            padding = state.padding ?: stateArt ?: padding,
            textStyle = state.textStyle ?: textStyle,
            contentOffset = state.contentOffset ?: contentOffset,
        )
    }

    companion object {
        /** The last-resort defaults: blank background, white text/tint, no padding, the default text style, no offset. */
        val plain: ResolvedStyle = ResolvedStyle(
            background = SkinDrawable.Blank,
            textColour = Colour.white,
            tint = Colour.white,
            padding = Padding.None,
            textStyle = TextStyle.Default,
            contentOffset = Offset.Zero,
        )
    }
}
