package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect

/**
 * The interaction a tooltip reports to the [Tooltips] registry: where the block that wants a tip sits,
 * where the cursor is, and what to say.
 */
class TooltipAnchor {
    /** What to say; empty for no tip. */
    var text: String = ""
    /** Whether this block moves its tip with the cursor. */
    var follow: Boolean = false
    /** Where this block sits. */
    var bounds: Rect = Rect.Zero
    /** How much this block is scaled. */
    var scale: Float = 1f
    /** The cursor position. */
    var pointer: Offset = Offset.Zero
}
