package dev.ixrotix.composegl.ui.layout

import androidx.compose.runtime.staticCompositionLocalOf

/** Which way lines of content run: left to right, or right to left. */
enum class LayoutDirection { Ltr, Rtl }

/** The layout direction of the content being composed; a host provides it. */
val localLayoutDirection = staticCompositionLocalOf { LayoutDirection.Ltr }

/** [align] in left-to-right terms: under [LayoutDirection.Rtl], start is the right. */
fun absolute(align: HorizontalAlignment, direction: LayoutDirection): HorizontalAlignment =
    if (direction == LayoutDirection.Ltr) align else when (align) {
        // Start and End swap while Centre stays put. Mapping the same alignment twice under Rtl
        // gives back the original.
        HorizontalAlignment.Start -> HorizontalAlignment.End
        HorizontalAlignment.Centre -> HorizontalAlignment.Centre
        HorizontalAlignment.End -> HorizontalAlignment.Start
    }
