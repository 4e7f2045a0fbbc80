package dev.ixrotix.composegl.ui.graphics

/** A colour as hue (0–360), saturation, value and alpha (each 0–1). */
data class Hsv(val hue: Float, val saturation: Float, val value: Float, val alpha: Float = 1f)
