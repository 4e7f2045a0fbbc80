package dev.ixrotix.composegl.ui.modifier

/** Parent-relative sizing along each axis, as fractions of the parent's corresponding dimension
 *  (e.g. `0.5f` = half the parent). `null` means that axis isn't fraction-relative. */
public data class FillElement(
    val widthFraction: Float? = null,
    val heightFraction: Float? = null,
) : Modifier.Element
