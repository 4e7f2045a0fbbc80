package dev.ixrotix.composegl.ui.debug

import kotlin.time.TimeSource

/**
 * A monotonic nanosecond clock. The returned reader gives the nanoseconds elapsed since this
 * call. It is based on [TimeSource.Monotonic], **not** the wall clock, so it does not jump when
 * the system time changes.
 */
fun monotonicNanos(): () -> Long {
    // The mark is taken once, here, so every call of the returned reader measures from the same
    // start and values never decrease.
    val started = TimeSource.Monotonic.markNow()
    return { started.elapsedNow().inWholeNanoseconds }
}
