/*
 * Wraps an Int gamepad number; First is the id with value 0.
 */
package dev.ixrotix.composegl.ui.input

/**
 * Identifies a connected gamepad.
 */
@JvmInline
public value class GamepadId(public val value: Int) {
    public companion object {
        public val First: GamepadId = GamepadId(0)
    }
}
