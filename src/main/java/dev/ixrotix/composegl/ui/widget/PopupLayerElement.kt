package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.modifier.Modifier

/**
 * The [Popups] store a popup layer's frame carries.
 */
internal data class PopupLayerElement(
    val popups: Popups,
) : Modifier.Element
