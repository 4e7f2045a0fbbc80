package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.GamepadHandler

/** Attaches a gamepad [handler] to a box. */
data class ShortcutGamepadElement(
    val handler: GamepadHandler,
) : Modifier.Element
