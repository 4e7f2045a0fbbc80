package dev.ixrotix.composegl.ui.skin

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.layout.Padding

/**
 * What a skin paints behind a widget: a box of [fill] rounded by [corner], edged on the inside by
 * [borderWidth] of [border], that keeps its content [padding] in from its edges. A transparent fill or
 * border is not drawn, so [Blank] (a skin's `"none"`) draws nothing at all.
 */
data class SkinDrawable(
    val fill: Colour = Colour.transparent,
    val corner: Float = 0f,
    val border: Colour = Colour.transparent,
    /** One unit unless the skin says otherwise; only drawn when [border] is given. */
    val borderWidth: Float = 1f,
    val padding: Padding = Padding.None,
) {
    /** Paint into [bounds] on [canvas], every colour multiplied by [tint] (white leaves them as they are). */
    fun drawInto(canvas: UiCanvas, bounds: Rect, tint: Colour) {
        val fill = fill.tinted(tint)
        if (!fill.isTransparent) canvas.rect(bounds, fill, corner)
        val border = border.tinted(tint)
        // The border is drawn after the fill, so it lies on top; a width of 0 draws none.
        if (!border.isTransparent && borderWidth > 0f) canvas.border(bounds, border, borderWidth, corner)
    }

    companion object {
        /** Nothing to draw and no padding. */
        val Blank = SkinDrawable()
    }
}

/** Each channel multiplied by [tint]'s, as fractions of 255. */
private fun Colour.tinted(tint: Colour): Colour {
    // White changes nothing, so the per-channel math is skipped.
    if (tint == Colour.white) return this
    // Rounded to nearest: 200 with tint 128 gives (25600 + 127) / 255 = 100. A tint channel of 255
    // leaves a channel as it was.
    fun times(a: Int, b: Int) = (a * b + 127) / 255
    return Colour.of(times(red, tint.red), times(green, tint.green), times(blue, tint.blue), times(alpha, tint.alpha))
}
