package dev.ixrotix.composegl.ui.layout

/** The surface a frame draws onto: its size in layout units and the pixels to a unit. */
data class Viewport(val width: Float, val height: Float, val scale: Float = 1f)
