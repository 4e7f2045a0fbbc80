package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.input.GamepadHandler

/**
 * Receive analog/stick/trigger/motion input while ANY descendant of this carrier holds focus.
 * Observation-only.
 */
public data class GamepadInputElement(val handler: GamepadHandler) : Modifier.Element
