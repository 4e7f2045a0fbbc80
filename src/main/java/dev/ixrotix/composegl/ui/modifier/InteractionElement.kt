package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.InteractionState

/** Feeds the pointer's hover and presses over the node into [state]. */
internal data class InteractionElement(val state: InteractionState) : Modifier.Element

/**
 * Counts in [state] the pointer entering and leaving the node and the presses held on it, so it
 * reads [InteractionState.isHovered] and [InteractionState.isPressed]. It only watches: events go
 * on to the node's other handlers.
 */
fun Modifier.interaction(state: InteractionState): Modifier = then(InteractionElement(state))
