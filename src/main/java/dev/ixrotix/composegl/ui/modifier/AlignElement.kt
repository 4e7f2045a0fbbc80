package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.layout.Alignment

/**
 * The element that carries the [Alignment] this element's bounds are placed with.
 */
public data class AlignElement(
    public val alignment: Alignment,
) : Modifier.Element
