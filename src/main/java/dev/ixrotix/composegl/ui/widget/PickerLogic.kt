package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.backend.Haptics
import dev.ixrotix.composegl.ui.graphics.Hsv
import dev.ixrotix.composegl.ui.input.UiSounds

/** The pieces of a colour picker: the saturation–value square, and the hue and alpha strips. */
internal enum class StripKind { Square, Hue, Alpha }

/**
 * A colour picker's state as its pieces share it: the colour, whether it takes input, and the
 * sizes its pieces were laid out at, so a pointer position maps to a colour.
 *
 * @param onChange told each new colour.
 * @property mirrored whether the layout runs right to left, flipping the square's saturation axis.
 * @property squareSide the square's laid-out side, padding included.
 * @property stripLength the hue and alpha strips' laid-out length, padding included.
 */
internal class PickerLogic(
    hsv: Hsv,
    val enabled: Boolean,
    val sounds: UiSounds,
    val haptics: Haptics,
    val mirrored: Boolean,
    var squareSide: Float,
    var stripLength: Float,
    private val onChange: (Hsv) -> Unit,
) {
    /**
     * Snapshot state, so the pieces reading it redraw on a change; only change writes it.
     */
    var hsv: Hsv by mutableStateOf(hsv)
        private set

    /** Makes [next] the colour and tells [onChange]; false, telling no one, when it is the same colour. */
    fun change(next: Hsv): Boolean {
        // An equal colour stops here, so a drag that stays on one colour does not call onChange on
        // every event.
        if (next == hsv) return false
        hsv = next
        // The state is set before onChange runs, so the callback already sees the new colour in
        // hsv.
        onChange(next)
        return true
    }
}
