package dev.ixrotix.composegl.ui.input

import dev.ixrotix.composegl.ui.geometry.Offset

/** What kind of device moves a pointer. */
enum class PointerType { Mouse, Touch, Stylus, Ray }

/** A button of a pointing device. */
enum class PointerButton { Primary, Secondary, Middle }

/** The cursor image a backend shows for what is under the pointer. */
enum class PointerIcon { Default, Hand, Text, Crosshair, ResizeHorizontal, ResizeVertical }

/** An input device family, as [InputSourceTracker] remembers it. */
enum class InputSource { Mouse, Touch, Keyboard, Gamepad }

/** A pointer event at [position], in root coordinates. */
sealed class PointerEvent {
    /**
     * In root coordinates; a handler wanting a point local to its node must convert it.
     */
    abstract val position: Offset
    abstract val type: PointerType

    /**
     * Defaults to Primary and Mouse, so a plain click needs only a position.
     */
    data class Press(
        override val position: Offset,
        val button: PointerButton = PointerButton.Primary,
        override val type: PointerType = PointerType.Mouse,
    ) : PointerEvent()

    /** The pointer moved; [pressed] holds the buttons still down, empty for a hover. */
    data class Move(
        override val position: Offset,
        val pressed: Set<PointerButton> = emptySet(),
        override val type: PointerType = PointerType.Mouse,
    ) : PointerEvent()

    /**
     * Names the button that came up; a Move's pressed set tells which stay down.
     */
    data class Release(
        override val position: Offset,
        val button: PointerButton = PointerButton.Primary,
        override val type: PointerType = PointerType.Mouse,
    ) : PointerEvent()

    /** The gesture was taken away (a touch turned into a system gesture, the window lost focus). */
    data class Cancel(
        override val position: Offset,
        override val type: PointerType = PointerType.Mouse,
    ) : PointerEvent()

    /** A wheel or two-finger scroll by ([deltaX], [deltaY]). */
    data class Scroll(
        override val position: Offset,
        val deltaX: Float = 0f,
        val deltaY: Float = 0f,
        override val type: PointerType = PointerType.Mouse,
    ) : PointerEvent()

    /** The pointer left the surface. */
    data class Exit(
        override val position: Offset,
        override val type: PointerType = PointerType.Mouse,
    ) : PointerEvent()
}
