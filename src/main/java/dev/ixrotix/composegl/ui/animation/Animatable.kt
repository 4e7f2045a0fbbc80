package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos

/**
 * A value that animates toward its [target], channel by channel, on a [Clock].
 *
 * @param vectoriser how the value's channels are read off as floats and rebuilt from them.
 * @param clock the clock every animation of this `Animatable` plays on.
 * @param clocks where the clock's time is read and its running animations are counted.
 */
class Animatable<T> internal constructor(
    initial: T,
    private val vectoriser: Vectoriser<T>,
    val clock: Clock = Clock.Ui,
    private val clocks: Clocks = Clocks(),
) {
    /**
     * The value as it is right now — the resting target once settled, and the point the motion has
     * reached on every frame in between.
     */
    var value by mutableStateOf(initial)
        private set

    /** The value this `Animatable` is animating toward — not necessarily where it is yet. */
    var target by mutableStateOf(initial)
        private set

    /** `true` while [animateTo] is playing a motion. */
    var isRunning by mutableStateOf(false)
        private set

    private val current = FloatArray(vectoriser.size)
    private val speed = FloatArray(vectoriser.size)

    // The state each channel had when the motion last changed and what it reaches.
    private val start = FloatArray(vectoriser.size)
    private val startSpeed = FloatArray(vectoriser.size)
    private val destination = FloatArray(vectoriser.size)

    // Which motion each channel is following, and when it was aimed there.
    private var spec: AnimationSpec = Snap()
    private var began = 0L

    // Nothing is moving until an animation starts.
    private var arrived = true

    init {
        vectoriser.toVector(initial, current)
        vectoriser.toVector(initial, destination)
    }

    /**
     * Animates toward [target] from where it is now, and suspends until every channel has landed.
     */
    suspend fun animateTo(
        target: T,
        spec: AnimationSpec = Spring(),
    ) {
        start(target, spec)
        isRunning = true
        clocks.began(clock)
        try {
            // Wait for a frame before every step.
            withFrameNanos { }
            while (!advance()) withFrameNanos { }
        } finally {
            isRunning = false
            clocks.ended(clock)
        }
    }

    /**
     * Aims the motion at [target], setting out from the current value and speed.
     */
    internal fun start(target: T, spec: AnimationSpec) {
        this.target = target
        this.spec = spec
        vectoriser.toVector(target, destination)
        // Retargeting mid-flight copies the current position and speed into the start state, so a
        // new target continues smoothly from where the motion is instead of jumping.
        current.copyInto(start)
        speed.copyInto(startSpeed)
        clocks.register(clock)
        began = clocks.time(clock)
        arrived = false
    }

    /**
     * Advances the motion to where [clock] is now and reports whether it has landed. Does nothing
     * once it has landed.
     */
    internal fun advance(): Boolean {
        if (arrived) return true
        // The elapsed time is always measured from when the motion began.
        arrived = step(spec, clocks.time(clock) - began)
        return arrived
    }

    /** Moves to [value], settled, and untouched by any animation. */
    fun snapTo(value: T) {
        vectoriser.toVector(value, current)
        vectoriser.toVector(value, destination)
        // Zeroing speed means a later `animateTo` sets out from rest rather than carrying momentum
        // from an interrupted motion.
        speed.fill(0f)
        arrived = true
        this.value = value
        this.target = value
    }

    /**
     * Advances the motion to [elapsed] nanoseconds out and reports whether every channel has
     * landed.
     *
     * Always computed from where the motion began, never from wherever it last reported being.
     */
    private fun step(spec: AnimationSpec, elapsed: Long): Boolean {
        var settled = true
        for (i in current.indices) {
            val from = start[i]
            val to = destination[i]
            val motion = spec.at(from, to, startSpeed[i], elapsed)
            // A channel the spec reports finished is pinned exactly to its destination with zero
            // speed. This stops drift from the spec's value near the end and keeps the next
            // retarget from starting with leftover velocity.
            if (spec.isFinished(from, to, startSpeed[i], elapsed)) {
                current[i] = to
                speed[i] = 0f
            } else {
                current[i] = motion.value
                speed[i] = motion.velocity
                settled = false
            }
        }
        // The value is rebuilt once per step, after every channel has moved.
        value = vectoriser.fromVector(current)
        return settled
    }
}
