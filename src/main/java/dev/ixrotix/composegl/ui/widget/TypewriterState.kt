package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.animation.Clock

/**
 * The runtime state behind an animated text reveal.
 *
 * It owns the *position* of the reveal: how much of [text] is visible, when each character
 * appeared (so per-character motion can settle in), and the controls to [skip] or [restart] it.
 *
 * It does **not** advance on its own; it moves forward only when [tick] is called.
 *
 * @property text the full text being revealed.
 */
public class TypewriterState internal constructor(
    text: String,
    public val clock: Clock,
) {
    /** The full text being revealed. Swapping it restarts the reveal from the beginning. */
    public var text: String by mutableStateOf(text)
        private set

    /** How many characters are currently visible — `text.substring(0, revealed)` is on screen. */
    public var revealed: Int by mutableStateOf(0)
        private set

    /** When each character appeared, in clock time (nanoseconds). */
    private var appeared: LongArray = LongArray(text.length)

    /** Bumped once per rendered frame by [markFrame]. */
    internal var pulse: Int by mutableStateOf(0)
        private set

    /** When the next character is due to be revealed, in clock time. */
    private var nextAt: Long = NotStarted

    /** Bumps whenever the reveal is reset — see [restart] and [replace]. */
    internal var generation: Int by mutableStateOf(0)
        private set

    /** The time passed to the most recent [tick]. */
    private var lastNow: Long = 0L

    /** True while there are still characters to reveal. */
    public val isRevealing: Boolean get() = revealed < text.length

    /** True once every character of [text] is on screen. */
    public val isFinished: Boolean get() = !isRevealing

    /** Bumps [pulse] after the renderer has evaluated a frame. */
    internal fun markFrame() {
        pulse++
    }

    /** Jumps straight to the end of the reveal — every character appears at once. */
    public fun skip() {
        if (!isRevealing) return
        // The remaining characters are marked as appearing at the last ticked time.
        val now = lastNow
        // Only indices not yet revealed are stamped, so characters already on screen keep their
        // earlier ages.
        for (i in revealed until text.length) appeared[i] = now
        revealed = text.length
    }

    /**
     * Reveals from the start again, keeping [isRevealing] true.
     *
     * Bumps [generation] so observers can pick up the reset.
     */
    public fun restart() {
        revealed = 0
        // Resetting to NotStarted makes the next tick re-anchor the schedule instead of bursting
        // through characters whose old due times have passed.
        nextAt = NotStarted
        generation++
    }

    /** Swaps the text being revealed, restarting the reveal from the beginning. */
    internal fun replace(value: String) {
        // Assigning identical text is a no-op, so it neither restarts the reveal nor bumps
        // generation.
        if (value == this.text) return
        this.text = value
        // The array is resized with the text because tick and ageOf index it by character
        // position.
        this.appeared = LongArray(value.length)
        restart()
    }

    /**
     * Reveals any characters that have come due by [now].
     *
     * [nextAt] marches forward by the *nominal* interval rather than snapping to [now], so the
     * reveal cadence is steady no matter how unevenly frames arrive. Each character records its
     * due time as the moment it appeared.
     *
     * @param now the current clock time, in nanoseconds.
     * @param perCharacterNanos time between characters, unless [pauses] stretches it.
     * @param pauses whether each character's interval is scaled by its [beat].
     * @return whether characters remain to be revealed.
     */
    internal fun tick(now: Long, perCharacterNanos: Long, pauses: Boolean): Boolean {
        lastNow = now
        // The first tick after a reset anchors the schedule at now, so the first character appears
        // immediately rather than after one interval.
        if (nextAt == NotStarted) nextAt = now
        // Catches up every character whose due time has passed, so one late frame can reveal
        // several at once; each is stamped with its due time, not now.
        while (isRevealing && now >= nextAt) {
            appeared[revealed] = nextAt
            val ch = text[revealed]
            revealed++
            nextAt += perCharacterNanos * (if (pauses) beat(ch) else 1)
        }
        return isRevealing
    }

    /** Seconds since [index] appeared, at [now] — `0` for a character not yet revealed. */
    internal fun ageOf(index: Int, now: Long): Float =
        if (index >= revealed) 0f else (now - appeared[index]).coerceAtLeast(0L) / 1e9f

    /**
     * Long.MIN_VALUE serves as the sentinel, so a real clock reading equal to it would be taken as
     * not started.
     */
    private companion object {
        /** Marks that no character has been scheduled yet. */
        const val NotStarted: Long = Long.MIN_VALUE
    }
}
