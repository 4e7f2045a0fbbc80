package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.mutableStateListOf

/**
 * The registry of blocks that want a tip: each [TooltipAnchor] enters while its block wants one
 * and leaves when it no longer does.
 */
internal class Tooltips {
    /** The anchors in, in the order they entered; a snapshot list so the tip follows changes. */
    private val anchors = mutableStateListOf<TooltipAnchor>()

    /** Registers [anchor]; entering twice registers it once. */
    fun enter(anchor: TooltipAnchor) {
        // The membership check keeps each anchor once, at the place it first entered.
        if (anchor !in anchors) anchors += anchor
    }

    /** Takes [anchor] out; one that never entered is ignored. */
    fun leave(anchor: TooltipAnchor) {
        anchors.remove(anchor)
    }
}
