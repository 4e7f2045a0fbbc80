package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.withFrameNanos

/**
 * A named, independent time source.
 *
 * Two clocks are predefined: [Ui] for interface animation and [World] for the
 * game's own time. Their current time and debug controls live in [Clocks].
 */
class Clock(val name: String) {
    override fun toString(): String = name

    companion object {
        /** Clock for interface animation. */
        val Ui = Clock("ui")

        /** The game's own clock. */
        val World = Clock("world")
    }
}

/** The [Clocks] instance available to the composition. */
val LocalClocks = staticCompositionLocalOf { Clocks() }

/** Provides [clocks] to the subtree. */
@Composable
fun ProvideClocks(clocks: Clocks, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalClocks provides clocks, content)
}

/**
 * Suspends until [clock] has advanced by [millis] milliseconds, checking once
 * per frame — a delay that follows the clock rather than real time.
 */
suspend fun Clocks.wait(clock: Clock, millis: Int) {
    // A zero or negative wait returns at once, without registering the clock or waiting a frame.
    if (millis <= 0) return
    register(clock)
    // Milliseconds become nanoseconds in Long arithmetic, so large waits don't overflow Int; 250
    // ms is 250,000,000 ns.
    val until = time(clock) + millis * 1_000_000L
    // The clock is re-read after each frame, so a paused or slowed clock stretches the wait.
    while (time(clock) < until) withFrameNanos {}
}
