package dev.ixrotix.composegl.ui.input

/**
 * Receives gamepad events. Return `true` to consume the event.
 */
public interface GamepadHandler {
    /**
     * Returning false leaves the event unconsumed.
     */
    public fun onGamepad(event: GamepadEvent): Boolean
}
