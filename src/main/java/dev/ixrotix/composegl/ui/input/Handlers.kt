package dev.ixrotix.composegl.ui.input

import dev.ixrotix.composegl.ui.animation.Clocks
import dev.ixrotix.composegl.ui.focus.FocusDirection

/** Receives key events. Return `true` to consume the event. */
fun interface KeyHandler {
    /**
     * Every Down, repeat and Up arrives here; check type and repeat to act once per press.
     */
    fun onKey(event: KeyEvent): Boolean
}

/** Receives typed text. Return `true` to consume the event. */
fun interface TextHandler {
    fun onText(event: TextEvent): Boolean
}

/** Receives pointer events over its node. Return `true` to consume the event. */
fun interface PointerHandler {
    fun onPointer(event: PointerEvent): Boolean
}

/** Runs a focused node's action (Enter, Space, a pad's confirm). Return `true` when it acted. */
fun interface ActivateHandler {
    fun onActivate(): Boolean
}

/** Receives a focus move before focus itself moves. Return `true` to keep focus where it is. */
fun interface DirectionHandler {
    fun onDirection(direction: FocusDirection): Boolean
}

/** Called once per frame with the tree's clocks, while registered with the tree. */
fun interface FrameWaiter {
    /**
     * It gets the same clocks on every call in a frame while it stays registered.
     */
    fun onFrame(clocks: Clocks)
}
