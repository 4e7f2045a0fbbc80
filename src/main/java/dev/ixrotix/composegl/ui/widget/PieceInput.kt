/*
 * Turns pointer gestures and key presses on one picker strip into HSV colors and hands them to
 * `picker.change`. Presses and drags map the pointer position to a color through `at`. The
 * `dragged` flag records whether any change in the gesture was accepted, so one sound plays on
 * release. A cancel clears the flag without a sound. `nudge` steps the current color by a fixed
 * amount and gives sound and a tick haptic only when the change is accepted.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.backend.Haptic
import dev.ixrotix.composegl.ui.focus.FocusDirection
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.graphics.Hsv
import dev.ixrotix.composegl.ui.input.PointerEvent

/**
 * One strip piece's input. The square is two axes at once — the X (saturation, flipped
 * under [PickerLogic.mirrored]) carries [FocusDirection.Left]/[FocusDirection.Right], the
 * Y (value) [FocusDirection.Up]/[FocusDirection.Down].
 */
internal class PieceInput(
    private val picker: PickerLogic,
    private val kind: StripKind,
) {
    /**
     * Set by a press, raised by any accepted move, read and cleared on release or cancel.
     */
    private var dragged = false

    fun pointer(event: PointerEvent): Boolean {
        if (!picker.enabled) return false // a disabled picker is inert
        return when (event) {
            is PointerEvent.Press -> {
                // One sound for the whole gesture, on release; the changes themselves are silent.
                dragged = picker.change(at(event.position))
                // The press is consumed even when the color did not change, so the gesture stays
                // with this piece.
                true
            }

            is PointerEvent.Move -> {
                if (event.pressed.isEmpty()) {
                    false // hover, not a drag
                } else {
                    // A move that changes nothing never lowers the flag, so an earlier accepted
                    // change still sounds on release.
                    if (picker.change(at(event.position))) dragged = true
                    true
                }
            }

            is PointerEvent.Release -> {
                // A press with no accepted change and no accepted move releases silently.
                if (dragged) picker.sounds.change()
                dragged = false
                true
            }

            is PointerEvent.Cancel -> {
                dragged = false
                true
            }

            is PointerEvent.Scroll, is PointerEvent.Exit -> false
        }
    }

    /** One fixed step per key press. */
    fun nudge(direction: FocusDirection): Boolean {
        if (!picker.enabled) return false
        val hsv = picker.hsv
        val next =
            when (kind) {
                StripKind.Hue ->
                    when (direction) {
                        // Up lowers hue, matching `at`, where hue grows downwards; it clamps
                        // rather than wraps, so 10 plus Up gives 0 and stays there.
                        FocusDirection.Up -> hsv.copy(hue = (hsv.hue - 18f).coerceIn(0f, 360f))
                        FocusDirection.Down -> hsv.copy(hue = (hsv.hue + 18f).coerceIn(0f, 360f))
                        else -> return false
                    }

                StripKind.Alpha ->
                    when (direction) {
                        // Up raises alpha, matching `at`, where the strip's top is fully opaque.
                        FocusDirection.Up -> hsv.copy(alpha = (hsv.alpha + 0.05f).coerceIn(0f, 1f))
                        FocusDirection.Down -> hsv.copy(alpha = (hsv.alpha - 0.05f).coerceIn(0f, 1f))
                        else -> return false
                    }

                StripKind.Square -> {
                    val sx = when (direction) {
                        // Under mirroring saturation grows leftwards, so Left adds saturation to
                        // keep the marker moving left.
                        FocusDirection.Left -> if (picker.mirrored) 0.05f else -0.05f
                        FocusDirection.Right -> if (picker.mirrored) -0.05f else 0.05f
                        else -> 0f
                    }
                    val sy = when (direction) {
                        FocusDirection.Up -> 0.05f
                        FocusDirection.Down -> -0.05f
                        else -> 0f
                    }
                    // A key with no axis on the square is left unhandled.
                    if (sx == 0f && sy == 0f) return false
                    hsv.copy(
                        saturation = (hsv.saturation + sx).coerceIn(0f, 1f),
                        value = (hsv.value + sy).coerceIn(0f, 1f),
                    )
                }
            }
        // Rejected steps make no sound or haptic.
        if (!picker.change(next)) return false
        picker.sounds.change()
        picker.haptics.perform(Haptic.Tick)
        return true
    }

    private fun at(position: Offset): Hsv {
        val hsv = picker.hsv
        return when (kind) {
            // Distance from the 2-unit padding edge, as a fraction of the inner side.
            StripKind.Square -> {
                // For example, a side of 104 gives inner 100; the floor of 1 avoids dividing by
                // zero or a negative when the side is 4 or less.
                val inner = (picker.squareSide - 4f).coerceAtLeast(1f)
                val sx = ((position.x - 2f) / inner).coerceIn(0f, 1f)
                // x 52, y 27 give sx 0.5, sy 0.25, so value 0.75.
                val sy = ((position.y - 2f) / inner).coerceIn(0f, 1f)
                hsv.copy(
                    saturation = if (picker.mirrored) 1f - sx else sx,
                    value = 1f - sy,
                )
            }

            StripKind.Hue -> hsv.copy(hue = fractionDown(position) * 360f)
            StripKind.Alpha -> hsv.copy(alpha = 1f - fractionDown(position))
        }
    }

    /** 0 at the top of the strip's band, 1 at its bottom. */
    private fun fractionDown(position: Offset): Float {
        // A length of 184 gives inner 180; y 92 gives 0.5, which is hue 180 or alpha 0.5.
        val inner = (picker.stripLength - 4f).coerceAtLeast(1f)
        return ((position.y - 2f) / inner).coerceIn(0f, 1f)
    }
}
