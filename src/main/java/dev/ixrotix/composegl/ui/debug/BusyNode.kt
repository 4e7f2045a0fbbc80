package dev.ixrotix.composegl.ui.debug

/** A node by its [name] and the [millis] its work took in a frame. */
data class BusyNode(val name: String, val millis: Float)
