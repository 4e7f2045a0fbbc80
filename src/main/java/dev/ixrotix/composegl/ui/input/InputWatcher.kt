package dev.ixrotix.composegl.ui.input

/**
 * Observes input events for session-level cues. Both callbacks do nothing by default.
 */
public interface InputWatcher {

    /** Called with each pointer press. */
    public fun onPress(event: PointerEvent.Press): Unit = Unit

    /** Called with each key event. */
    public fun onKey(event: KeyEvent): Unit = Unit
}
