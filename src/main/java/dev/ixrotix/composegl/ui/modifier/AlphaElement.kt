package dev.ixrotix.composegl.ui.modifier

/**
 * The element that carries the alpha this subtree is composited with.
 */
public data class AlphaElement(
    public val alpha: Float,
) : Modifier.Element
