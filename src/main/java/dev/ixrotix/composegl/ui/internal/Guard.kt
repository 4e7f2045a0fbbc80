package dev.ixrotix.composegl.ui.internal

/**
 * Runs [hold]'s block while holding a private monitor. Exceptions are not caught; they propagate
 * to the caller.
 */
internal class Guard {
    private val monitor = Any()

    /**
     * The block runs under the lock, so reentrant calls from the same thread do not deadlock.
     */
    fun <T> hold(block: () -> T): T = synchronized(monitor) { block() }
}
