package dev.ixrotix.composegl.ui.animation

import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyEventType
import dev.ixrotix.composegl.ui.input.KeyHandler

/**
 * Debug keys that drive clock time: pause toggles a freeze, step advances by
 * one, slower and faster halve or double the speed (between [Slowest] and 1×).
 *
 * @param clock a specific clock to drive, or `null` (the default) to drive the
 * shared [Clocks] debug state.
 */
class ClockDebugKeys(
    private val clocks: Clocks,
    val clock: Clock? = null,
    val pauseKey: Key = Key.F5,
    val stepKey: Key = Key.F6,
    val slowerKey: Key = Key.F7,
    val fasterKey: Key = Key.F8,
) : KeyHandler {
    override fun onKey(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.Down) return false
        val debug = clocks.debug
        return when (event.key) {
            pauseKey -> {
                // Holding the key sends repeats that are ignored, so one press toggles once.
                if (!event.repeat) {
                    // With no clock given, the shared paused flag decides whether to pause or
                    // resume.
                    val paused = clock?.let { debug.isPaused(it) } ?: debug.paused
                    if (paused) debug.resume(clock) else debug.pause(clock)
                }
                true
            }
            stepKey -> {
                debug.step(1, clock)
                true
            }
            slowerKey -> {
                // Halving stops at Slowest, so 0.25 goes to 0.125 and then no further change.
                currentSpeed().takeIf { it > Slowest }
                    ?.let { setSpeed((it / 2f).coerceAtLeast(Slowest)) }
                // Handled keys return true even when the speed is already at its limit.
                true
            }
            fasterKey -> {
                currentSpeed().takeIf { it < 1f }
                    ?.let { setSpeed((it * 2f).coerceAtMost(1f)) }
                true
            }
            else -> false
        }
    }

    private fun currentSpeed(): Float =
        clock?.let { clocks.debug.ownSpeedOf(it) } ?: clocks.debug.speed

    private fun setSpeed(speed: Float) {
        clock?.let { clocks.debug.setSpeed(it, speed) } ?: run { clocks.debug.speed = speed }
    }

    private companion object {
        const val Slowest = 0.125f
    }
}
