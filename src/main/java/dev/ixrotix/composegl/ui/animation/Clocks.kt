package dev.ixrotix.composegl.ui.animation

import kotlin.math.roundToLong

/**
 * The time of every [Clock] in one tree, moved on once per frame by [advance].
 *
 * Each clock keeps its own time in nanoseconds, starting at 0 when it is registered, and moves by
 * each frame's length as its [debug] state allows: a paused clock stands still, a stepped one moves
 * through the next frames even while paused, and its speed scales how far a frame takes it.
 */
class Clocks {
    private class State {
        var time = 0L
        /**
         * How many animations are running on the clock; ended never takes it below zero.
         */
        var running = 0
        var paused = false
        var steps = 0
        var speed = 1f
    }

    private val states = LinkedHashMap<Clock, State>()
    private var sharedSteps = 0
    private var started = false

    /** The absolute time of the current frame, as the last [advance] was given it. */
    var frameNanos = 0L
        private set

    /** The debug controls: pause, step and speed, for one clock or shared by all. */
    val debug = Debug()

    /** Starts keeping time for [clock]; a clock already kept is left as it is. */
    fun register(clock: Clock) {
        state(clock)
    }

    /** [clock]'s current time in nanoseconds; 0 for a clock not registered. */
    fun time(clock: Clock): Long = states[clock]?.time ?: 0L

    /** Notes that an animation has started running on [clock]. */
    fun began(clock: Clock) {
        state(clock).running++
    }

    /** Notes that an animation running on [clock] has stopped. */
    fun ended(clock: Clock) {
        val state = states[clock] ?: return
        if (state.running > 0) state.running--
    }

    /**
     * Moves every clock on to the frame at [frameNanos], by the time since the last frame; the
     * first frame only sets where time counts from.
     */
    fun advance(frameNanos: Long) {
        // A frame time earlier than the last moves no clock backwards.
        val delta = if (started) (frameNanos - this.frameNanos).coerceAtLeast(0L) else 0L
        started = true
        this.frameNanos = frameNanos
        val sharedStep = sharedSteps > 0
        // One shared step is used by every frame, paused or not.
        if (sharedStep) sharedSteps--
        for (state in states.values) {
            val ownStep = state.steps > 0
            // A clock's own step is used up even when it is not paused, so steps only carry
            // through a pause if they are set while paused.
            if (ownStep) state.steps--
            if ((debug.paused || state.paused) && !ownStep && !sharedStep) continue
            // For example, a 16 ms frame with own speed 0.5 and shared speed 2 moves the clock by
            // 16 ms, rounded to the nearest nanosecond.
            state.time += (delta * (state.speed * debug.speed).toDouble()).roundToLong()
        }
    }

    /**
     * Pausing, stepping or setting the speed of a clock that is not kept starts keeping it; time
     * and isPaused do not.
     */
    private fun state(clock: Clock): State = states.getOrPut(clock) { State() }

    /**
     * Debug controls over clock time. Each takes a clock, or `null` for the shared state that
     * applies to every clock on top of the clock's own.
     */
    inner class Debug internal constructor() {
        /** Whether every clock is paused by the shared pause. */
        var paused = false
            private set

        /** The shared speed every clock's own speed is multiplied by; 1 is real time. */
        var speed = 1f

        /** Whether [clock] itself is paused, apart from the shared pause. */
        fun isPaused(clock: Clock): Boolean = states[clock]?.paused ?: false

        /** Stops [clock], or every clock when `null`, until resumed. */
        fun pause(clock: Clock? = null) {
            if (clock == null) paused = true else state(clock).paused = true
        }

        /** Lets [clock], or the shared state when `null`, run again. */
        fun resume(clock: Clock? = null) {
            if (clock == null) paused = false else state(clock).paused = false
        }

        /**
         * Lets [clock], or every clock when `null`, move through the next [frames] frames even
         * while paused.
         */
        fun step(frames: Int, clock: Clock? = null) {
            // Steps add up: two calls of 3 give 6 frames.
            if (clock == null) sharedSteps += frames else state(clock).steps += frames
        }

        /** [clock]'s own speed, before the shared [speed] scales it. */
        fun ownSpeedOf(clock: Clock): Float = states[clock]?.speed ?: 1f

        /** Sets [clock]'s own speed; 0.5 runs it at half time. */
        fun setSpeed(clock: Clock, speed: Float) {
            state(clock).speed = speed
        }
    }
}
