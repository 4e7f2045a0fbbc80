package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.focus.FocusWithinHandler

/**
 * Observe whether ANY descendant holds focus, without itself being focusable.
 */
public data class FocusWithinElement(val handler: FocusWithinHandler) : Modifier.Element
