package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.geometry.Corners
import dev.ixrotix.composegl.ui.graphics.Colour

/**
 * The element that carries a background [colour], rounded by [corners] (nothing rounded by
 * default).
 */
public data class BackgroundElement(
    public val colour: Colour,
    public val corners: Corners = Corners.None,
) : Modifier.Element {
    /**
     * @param corner one radius for all four corners.
     */
    public constructor(
        colour: Colour,
        corner: Float,
    ) : this(colour, Corners.single(corner))

    /**
     * The smallest of the radii.
     */
    @Deprecated("A background has a radius per corner now.", ReplaceWith("corners"))
    public val corner: Float get() = corners.smallest
}
