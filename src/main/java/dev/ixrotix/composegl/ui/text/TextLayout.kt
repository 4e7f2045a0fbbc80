package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.geometry.Size

/** Text measured by a [FontProvider]: broken into lines, ready to draw. */
interface TextLayout {
    val text: String
    /** The block's size: its widest line by its lines' height. */
    val size: Size
    /**
     * How many lines the text was broken into.
     */
    val lineCount: Int
    /** Distance from the block's top to the first line's baseline. */
    val firstBaseline: Float
}
