package dev.ixrotix.composegl.ui.input

/** A gamepad button, named by position on a standard pad: [A] confirms, [B] goes back. */
enum class GamepadButton {
    A, B, X, Y, LeftBumper, RightBumper, LeftStick, RightStick, Start, Select,
    /**
     * The pad's cross. Sticks and triggers report through GamepadAxis, apart from the stick
     * presses.
     */
    DPadUp, DPadDown, DPadLeft, DPadRight,
}

/** A gamepad axis, -1 to 1 for sticks and 0 to 1 for triggers. */
enum class GamepadAxis { LeftX, LeftY, RightX, RightY, LeftTrigger, RightTrigger }
