package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.KeyHandler

/** Attaches a key [handler] to a box. */
data class ShortcutKeyElement(
    val handler: KeyHandler,
) : Modifier.Element
