/*
 * Models gamepad input as a closed set of events, each naming its source gamepad, so an exhaustive
 * `when` over GamepadEvent covers button presses, releases, axis moves and connection changes.
 */
package dev.ixrotix.composegl.ui.input

/**
 * A gamepad event. Continuous-value movement is carried by [Axis].
 */
public sealed interface GamepadEvent {
    public val gamepadId: GamepadId

    public data class ButtonDown(
        override val gamepadId: GamepadId,
        val button: GamepadButton,
    ) : GamepadEvent

    public data class ButtonUp(
        override val gamepadId: GamepadId,
        val button: GamepadButton,
    ) : GamepadEvent

    /**
     * No range is enforced on value here.
     */
    public data class Axis(
        override val gamepadId: GamepadId,
        val axis: GamepadAxis,
        val value: Float,
    ) : GamepadEvent

    public data class Connected(override val gamepadId: GamepadId) : GamepadEvent

    public data class Disconnected(override val gamepadId: GamepadId) : GamepadEvent
}
