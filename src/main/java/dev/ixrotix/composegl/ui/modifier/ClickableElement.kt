package dev.ixrotix.composegl.ui.modifier

/** Runs [onClick] for a primary press and release both inside the node, or when the focused node is activated. */
internal data class ClickableElement(val enabled: Boolean, val onClick: () -> Unit) : Modifier.Element

/**
 * Calls [onClick] when a primary press on the node is released inside it, or when the node is
 * focused and activated (Enter, Space, a pad's confirm). A release outside or a cancelled press
 * does nothing. While not [enabled] the node neither takes presses nor clicks.
 */
fun Modifier.clickable(enabled: Boolean = true, onClick: () -> Unit): Modifier = then(ClickableElement(enabled, onClick))
