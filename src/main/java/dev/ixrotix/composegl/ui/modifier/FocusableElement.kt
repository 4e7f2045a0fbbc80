package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.InteractionState

/** Marks the carrier as focusable while [enabled], optionally tracking it in [state]. */
public data class FocusableElement(
    val enabled: Boolean,
    val state: InteractionState?,
    val initial: Boolean,
) : Modifier.Element
