package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.ActivateHandler

/**
 * The element that carries an [ActivateHandler] on the Modifier chain.
 */
public data class ActivateElement(
    public val handler: ActivateHandler,
) : Modifier.Element
