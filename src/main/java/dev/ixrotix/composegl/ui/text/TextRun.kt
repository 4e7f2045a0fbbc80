package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.graphics.Colour

/**
 * One styled span of a label: a [range] sharing a colour, a decoration and an opaque [tag].
 */
public data class TextRun(
    val range: TextRange,
    /** Null inherits the label's colour. */
    val colour: Colour? = null,
    val decoration: TextDecoration = TextDecoration.None,
    /** Opaque metadata attached to the span -- a link target, an item id. */
    val tag: Any? = null,
)
