/*
 * Checks PieceInput, which passes pointer events and arrow nudges from one part of a colour
 * picker, the square or the hue or alpha strip, to a PickerLogic, and reports whether each event
 * was taken. picker builds that logic with 104-unit pieces and counts sounds, records haptics and
 * collects each colour change. The tests trace how a pointer position maps to saturation, value,
 * hue and alpha, when a change sound plays, and how a disabled or mirrored picker behaves.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.backend.Haptic
import dev.ixrotix.composegl.ui.backend.RecordingHaptics
import dev.ixrotix.composegl.ui.focus.FocusDirection
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.graphics.Hsv
import dev.ixrotix.composegl.ui.input.PointerButton
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.input.UiSounds
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PieceInputTest {
    private var sounds = 0
    private val haptics = RecordingHaptics()
    private val changes = mutableListOf<Hsv>()

    // A square of side 104 and strips of length 104: 100 inside a 2-unit padding.
    private fun picker(hsv: Hsv = Hsv(0f, 0f, 0f, 1f), mirrored: Boolean = false, enabled: Boolean = true) =
        PickerLogic(hsv, enabled, UiSounds { sounds++ }, haptics, mirrored, 104f, 104f) { changes += it }

    private fun press(x: Float, y: Float) = PointerEvent.Press(Offset(x, y))
    private fun drag(x: Float, y: Float) = PointerEvent.Move(Offset(x, y), setOf(PointerButton.Primary))
    private fun release() = PointerEvent.Release(Offset.Zero)

    @Test
    fun `press and drag on the square set saturation and value, mirrored flips X`() {
        val picker = picker()
        val square = PieceInput(picker, StripKind.Square)
        // Inside the 2-unit padding, x 52 gives saturation (52-2)/100 = 0.5, and y 27 gives value
        // 1-(27-2)/100 = 0.75, since value falls going down.
        assertTrue(square.pointer(press(52f, 27f)))
        assertEquals(Hsv(0f, 0.5f, 0.75f), picker.hsv)
        // The drag is past the right edge and above the top, so both saturation and value are
        // clamped to 1.
        square.pointer(drag(200f, -10f)) // outside: clamped to the corner
        assertEquals(Hsv(0f, 1f, 1f), picker.hsv)

        val mirrored = picker(mirrored = true)
        // Mirrored, x 27 gives saturation 1-0.25 = 0.75, and y 102 at the bottom gives value 0.
        PieceInput(mirrored, StripKind.Square).pointer(press(27f, 102f))
        assertEquals(Hsv(0f, 0.75f, 0f), mirrored.hsv)
    }

    @Test
    fun `the hue and alpha strips follow the pointer down their length`() {
        val picker = picker()
        // y 27 is a quarter of the hue strip, so the hue becomes 0.25 x 360 = 90.
        PieceInput(picker, StripKind.Hue).pointer(press(0f, 27f))
        // The drag to y 77 sets alpha to 1-(77-2)/100 = 0.25, replacing what the press at the top
        // set.
        PieceInput(picker, StripKind.Alpha).apply { pointer(press(0f, 2f)); pointer(drag(0f, 77f)) }
        assertEquals(Hsv(90f, 0f, 0f, 0.25f), picker.hsv)
    }

    @Test
    fun `release plays one change sound only when the gesture moved the colour`() {
        val picker = picker()
        val hue = PieceInput(picker, StripKind.Hue)
        // y 2 is the top of the strip, hue 0, which is what the colour already had, so the release
        // plays no sound.
        hue.pointer(press(0f, 2f)) // hue 0: unchanged
        hue.pointer(release())
        assertEquals(0, sounds)

        // y 52 sets the hue to 180; the drag to the same point changes nothing more.
        hue.pointer(press(0f, 52f))
        hue.pointer(drag(0f, 52f)) // a later move that changes nothing keeps the sound
        assertEquals(0, sounds) // silent while dragging
        hue.pointer(release())
        // The second release finds no gesture in progress and plays nothing more, so the count
        // stays at 1.
        hue.pointer(release())
        assertEquals(1, sounds)

        // The press at 77 moves the hue to 270; Cancel is handled and keeps that hue, but no sound
        // plays.
        hue.pointer(press(0f, 77f))
        assertTrue(hue.pointer(PointerEvent.Cancel(Offset.Zero)))
        hue.pointer(release())
        assertEquals(1, sounds) // a cancelled gesture plays nothing
        // A move with no button held is not taken.
        assertFalse(hue.pointer(PointerEvent.Move(Offset(0f, 2f)))) // hover is not a drag
        assertFalse(hue.pointer(PointerEvent.Scroll(Offset.Zero, deltaY = 1f)))
        assertEquals(270f, picker.hsv.hue)
    }

    @Test
    fun `arrows nudge by their steps with a sound and a tick`() {
        val picker = picker(Hsv(90f, 0.5f, 0.5f, 0.5f))
        val square = PieceInput(picker, StripKind.Square)
        // Each arrow moves by one step: saturation and value up by 0.05 on the square, alpha up by
        // 0.05.
        assertTrue(square.nudge(FocusDirection.Right))
        assertTrue(square.nudge(FocusDirection.Up))
        // Up on the hue strip lowers the hue from 90 to 72.
        assertTrue(PieceInput(picker, StripKind.Hue).nudge(FocusDirection.Up))
        assertTrue(PieceInput(picker, StripKind.Alpha).nudge(FocusDirection.Up))
        assertEquals(Hsv(72f, 0.55f, 0.55f, 0.55f), picker.hsv)
        assertEquals(4, sounds)
        assertEquals(List(4) { Haptic.Tick }, haptics.performed)

        // The hue strip takes only vertical arrows, and Next is not an arrow.
        assertFalse(PieceInput(picker, StripKind.Hue).nudge(FocusDirection.Left)) // not the strip's axis
        assertFalse(square.nudge(FocusDirection.Next))
        val mirrored = picker(Hsv(0f, 0.5f, 0f), mirrored = true)
        // Mirrored, Left raises saturation, here from 0.5 to 0.55.
        assertTrue(PieceInput(mirrored, StripKind.Square).nudge(FocusDirection.Left))
        assertEquals(0.55f, mirrored.hsv.saturation)
        // Down at value 0 changes nothing, so it is not taken and no sound or tick is added.
        assertFalse(PieceInput(mirrored, StripKind.Square).nudge(FocusDirection.Down)) // value 0 is the edge
        assertEquals(5, sounds)
    }

    @Test
    fun `a disabled picker ignores everything`() {
        val picker = picker(enabled = false)
        val square = PieceInput(picker, StripKind.Square)
        // A disabled picker takes no pointer event and no nudge, and it leaves the colour, the
        // sounds and the change list untouched.
        assertFalse(square.pointer(press(52f, 52f)))
        assertFalse(square.pointer(release()))
        assertFalse(square.nudge(FocusDirection.Up))
        assertEquals(Hsv(0f, 0f, 0f), picker.hsv)
        assertEquals(0, sounds)
        assertEquals(emptyList(), changes)
    }
}
