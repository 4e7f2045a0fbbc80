package dev.ixrotix.composegl.ui.input

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * What the pointer and focus are doing to a widget.
 *
 * Hover and press are reference-counted, so overlapping enter/leave and press/release pairs
 * balance out; the counts never go below zero.
 */
@Stable
public class InteractionState internal constructor() {
    /**
     * Counts rather than flags, so two pointers overlapping the widget keep it hovered until both
     * leave.
     */
    private var hovers by mutableStateOf(0)
    private var presses by mutableStateOf(0)
    private var focused by mutableStateOf(false)

    /** `true` while at least one pointer hovers the widget. */
    public val isHovered: Boolean get() = hovers > 0

    /** `true` while at least one press is held on the widget. */
    public val isPressed: Boolean get() = presses > 0

    /** `true` while the widget holds focus. */
    public val isFocused: Boolean get() = focused

    internal fun enter() {
        hovers++
    }

    internal fun leave() {
        // An unmatched leave, such as one after clear, would otherwise drive the count negative
        // and hide the next real hover.
        if (hovers > 0) hovers--
    }

    internal fun press() {
        presses++
    }

    internal fun release() {
        // Same floor as leave: a release after clear or without a press leaves the count at zero.
        if (presses > 0) presses--
    }

    internal fun focus() {
        focused = true
    }

    internal fun unfocus() {
        focused = false
    }

    /** Zero the hover and press refcounts; focus is left as it is. */
    internal fun clear() {
        // Resets without emitting leave or release, so any pairs still open are simply dropped.
        hovers = 0
        presses = 0
    }

    override fun toString(): String = "InteractionState(hovered=$isHovered, pressed=$isPressed, focused=$isFocused)"
}
