package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.skin.SkinDrawable

/** Fills a box's background with a skin [drawable] tinted by [tint]. */
data class SkinBackgroundElement(
    val drawable: SkinDrawable,
    val tint: Colour,
) : Modifier.Element
