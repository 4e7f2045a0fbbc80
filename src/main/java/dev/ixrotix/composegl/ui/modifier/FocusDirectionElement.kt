package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.DirectionHandler

/**
 * Receive directional (up/down/left/right) and next/previous key navigation while the carrier
 * has focus, resolving on [DirectionHandler].
 */
public data class FocusDirectionElement(val handler: DirectionHandler) : Modifier.Element
