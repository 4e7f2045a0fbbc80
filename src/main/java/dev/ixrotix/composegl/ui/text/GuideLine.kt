package dev.ixrotix.composegl.ui.text

/** One horizontal guide: its [left, right] extent and its vertical span [top, bottom] with [baseline]. */
data class GuideLine(val left: Float, val right: Float, val top: Float, val bottom: Float, val baseline: Float)
