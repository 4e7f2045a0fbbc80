package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.PointerHandler

/** Hands the pointer events over the node to [handler]. */
internal data class PointerElement(val handler: PointerHandler) : Modifier.Element

/**
 * Offers [handler] the pointer events over the node, topmost nodes first; one it consumes goes no
 * further. After a press it consumed, the handler hears the moves and the release or cancel
 * wherever the pointer goes.
 */
fun Modifier.onPointer(handler: PointerHandler): Modifier = then(PointerElement(handler))
