package dev.ixrotix.composegl.ui.input

/** A key on the keyboard, independent of layout and of what it types. */
enum class Key {
    /**
     * Characters typed come as TextEvent; these values name only the key.
     */
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
    Digit0, Digit1, Digit2, Digit3, Digit4, Digit5, Digit6, Digit7, Digit8, Digit9,
    F1, F2, F3, F4, F5, F6, F7, F8, F9, F10, F11, F12,
    Up, Down, Left, Right, Home, End, PageUp, PageDown,
    Tab, Enter, Escape, Space, Backspace, Delete, Insert,
    Shift, Ctrl, Alt, Meta,
}
