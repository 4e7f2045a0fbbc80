package dev.ixrotix.composegl.ui.layout

/**
 * How content's authored size is mapped onto the measured size it is given.
 */
enum class ScalePolicy { Fit, Fill, Stretch, Integer }
