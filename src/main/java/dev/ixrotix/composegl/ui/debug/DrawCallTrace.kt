package dev.ixrotix.composegl.ui.debug

/** Told of each draw call a canvas submits, with the [reason] the batch before it had to end. */
fun interface DrawCallTrace {
    /**
     * Called once per draw call, with why the batch before it could not also take this draw.
     */
    fun drawCall(reason: String)
}
