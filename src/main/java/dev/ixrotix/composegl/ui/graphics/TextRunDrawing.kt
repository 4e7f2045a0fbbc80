package dev.ixrotix.composegl.ui.graphics

import dev.ixrotix.composegl.ui.text.TextLayout
import dev.ixrotix.composegl.ui.text.TextOutline

/**
 * Draws the measured [layout] with its top-left at ([x], [top]): the text sits on its first
 * baseline, [TextLayout.firstBaseline] below [top], haloed by [outline] when there is one.
 */
fun UiCanvas.textRun(layout: TextLayout, x: Float, top: Float, colour: Colour, outline: TextOutline?) =
    text(layout, x, top + layout.firstBaseline, colour, outline)
