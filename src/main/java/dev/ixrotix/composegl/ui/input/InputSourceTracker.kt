package dev.ixrotix.composegl.ui.input

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Remembers whichever input source a player used most recently, so the visuals can follow it:
 * mouse/touch is "pointing" (hover cues, no focus ring), keyboard and gamepad show a focus
 * ring, and anything that swaps between two contexts reads [current] to pick a glyph set. Feed
 * it events via the overloads below.
 *
 * Gamepad can be classed as pointing instead: set [padPoints] for a thumbstick cursor (which
 * points instead of focusing neighbours), and [showsFocusRing] follows it.
 */
@Stable
public class InputSourceTracker(initial: InputSource = InputSource.Mouse) {

    /** The most recent input source that produced an event. */
    public var current: InputSource by mutableStateOf(initial)
        /**
         * Only the overloads of saw may write it, so it always holds the latest source that
         * actually produced an event.
         */
        private set

    /**
     * Whether the gamepad is driving a cursor/pointer instead of moving focus between widgets.
     * Off by default. Turn it on for a thumbstick cursor; [showsFocusRing] tracks it.
     */
    public var padPoints: Boolean by mutableStateOf(false)

    /**
     * `true` when [current] is pointing (mouse or touch), and - with [padPoints] - when a
     * [InputSource.Gamepad] cursor is steering, where hover and press show up without any focus
     * ring. Key it into hover/press visuals.
     */
    public val isPointing: Boolean
        get() = current == InputSource.Mouse || current == InputSource.Touch ||
            (current == InputSource.Gamepad && padPoints)

    /**
     * `true` when focus should be drawn: keyboard or gamepad active, and not pointing. A
     * focus-ring overlay keys off this alone.
     */
    public val showsFocusRing: Boolean
        get() = !isPointing

    /** Record [source], triggering a recomposition only when it changes. */
    public fun saw(source: InputSource) {
        // Writing an equal value to snapshot state could still invalidate readers; the check keeps
        // repeated events of one kind from recomposing anything.
        if (source != current) current = source
    }

    /**
     * Derive the source from [event]'s kind and record it. An [PointerEvent.Exit] carries no
     * source of its own, so it's ignored.
     */
    public fun saw(event: PointerEvent) {
        // Without this early return, the pointer leaving would flip a keyboard or gamepad session
        // back to pointing and hide the focus ring.
        if (event is PointerEvent.Exit) return
        saw(event.type.source)
    }

    /** Keyboard - hardware keys and a soft keyboard's [TextEvent]s alike - is the focus source. */
    public fun saw(event: KeyEvent): Unit = saw(InputSource.Keyboard)

    /** See [saw] - typing on a soft keyboard is the same source as hardware keys. */
    public fun saw(event: TextEvent): Unit = saw(InputSource.Keyboard)

    /**
     * A gamepad source, except connectivity: [GamepadEvent.Connected] and
     * [GamepadEvent.Disconnected] say nothing about which input is in use.
     */
    public fun saw(event: GamepadEvent) {
        // Connecting or unplugging a pad while typing or pointing must not flip the visuals, so
        // only actual pad input switches to Gamepad.
        when (event) {
            is GamepadEvent.Connected,
            is GamepadEvent.Disconnected,
            -> Unit
            else -> saw(InputSource.Gamepad)
        }
    }

    override fun toString(): String = "InputSourceTracker($current)"
}

/** Which [InputSource] a concrete [PointerType] arrived from. */
public val PointerType.source: InputSource
    get() = when (this) {
        // The when has no else branch, so a new PointerType fails to compile here until it is
        // given a source.
        PointerType.Mouse -> InputSource.Mouse
        PointerType.Touch -> InputSource.Touch
        // A stylus counts as touch; a ray counts as mouse.
        PointerType.Stylus -> InputSource.Touch
        // A ray is an aimed pointer with hover, like a mouse.
        PointerType.Ray -> InputSource.Mouse
    }
