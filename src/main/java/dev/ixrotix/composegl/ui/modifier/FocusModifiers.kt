package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.focus.FocusWithinHandler
import dev.ixrotix.composegl.ui.input.InteractionState

/**
 * Makes the node focusable while [enabled]: Tab, the arrows and the pad's d-pad reach it, and
 * [interaction] reads [InteractionState.isFocused] while it holds focus. With [initialFocus] it
 * takes focus on the first frame it is in the tree.
 */
fun Modifier.focusable(
    interaction: InteractionState? = null,
    enabled: Boolean = true,
    initialFocus: Boolean = false,
): Modifier = then(FocusableElement(enabled, interaction, initialFocus))

/** Tells [handler] `true` when focus enters the node or anything below it, and `false` when it leaves. */
fun Modifier.onFocusWithin(handler: FocusWithinHandler): Modifier = then(FocusWithinElement(handler))
