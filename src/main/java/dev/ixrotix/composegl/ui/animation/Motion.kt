package dev.ixrotix.composegl.ui.animation

/**
 * Where a motion is at one instant: its [value] and its [velocity] in units per second.
 */
data class Motion(val value: Float, val velocity: Float)
