package dev.ixrotix.composegl.ui.debug

/** A [reason] batches ended for in a frame, and how many [drawCalls] it cost. */
data class DrawCallCulprit(val reason: String, val drawCalls: Int)
