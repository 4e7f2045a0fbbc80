package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.channels.Channel

/**
 * Animates a set of [TransitionValue]s together from one state to the next, on [clock]. Each
 * value heads for what the [targetState] gives it, with the spec it picks for the [Segment], and
 * [currentState] becomes the target once every value has landed. [updateTransition] makes one
 * and runs it.
 */
class Transition<S> internal constructor(
    initialState: S,
    internal val clocks: Clocks,
    val clock: Clock,
) {
    /** A change from [initialState] to [targetState], which a value's spec can be chosen by. */
    data class Segment<S>(val initialState: S, val targetState: S)

    /** The state the values are heading for. */
    var targetState: S by mutableStateOf(initialState)
        private set

    /** The state the values last settled in; the target once every value has landed. */
    var currentState: S by mutableStateOf(initialState)
        private set

    // The change under way, or the last one made.
    private var segment = Segment(initialState, initialState)

    /**
     * Every value the run loop waits on before settling currentState.
     */
    private val values = ArrayList<TransitionValue<S, *>>()

    // Conflated, so any number of pokes between frames wakes [run] once.
    private val pokes = Channel<Unit>(Channel.CONFLATED)

    /** Heads for [state], from the state the values last settled in. */
    internal fun setTargetState(state: S) {
        // The segment starts from the settled state, not the old target: if A→B is under way and C
        // is asked for, the segment is (A, C).
        segment = Segment(currentState, state)
        targetState = state
    }

    /** Animates [value] with the others from now on. */
    internal fun add(value: TransitionValue<S, *>) {
        values += value
    }

    /** Stops waiting on [value]. */
    internal fun remove(value: TransitionValue<S, *>) {
        values -= value
    }

    /** Aims every value whose target has changed at its new one, and wakes [run]. */
    internal fun poke() {
        // Values already headed for what they want are left moving as they are.
        for (value in values) value.aim(segment)
        pokes.trySend(Unit)
    }

    /**
     * After each poke, moves every value on once a frame until all have landed, then settles
     * [currentState]. Never returns; cancelled with the composition.
     */
    internal suspend fun run() {
        while (true) {
            pokes.receive()
            // Began and ended pair around each run, and ended is in finally, so a cancelled run
            // still ends it.
            clocks.began(clock)
            try {
                do {
                    // Waits for the next frame before moving the values on.
                    withFrameNanos { }
                    var landed = true
                    for (value in values.toList()) if (!value.anim.advance()) landed = false
                } while (!landed)
            } finally {
                clocks.ended(clock)
            }
            // Settled only once every value has landed; a poke during the run wakes another round
            // after this one.
            currentState = targetState
        }
    }
}

/**
 * One value a [Transition] animates: where it is, as a [State], the target it [wanted] and the
 * [spec] it picks for each segment.
 */
class TransitionValue<S, T> internal constructor(
    internal val anim: Animatable<T>,
    internal var wanted: T,
    internal var spec: Transition.Segment<S>.() -> AnimationSpec,
) : State<T> {
    override val value: T get() = anim.value

    /** Starts toward [wanted], from where the value is and how fast it goes, if it is not headed there yet. */
    internal fun aim(segment: Transition.Segment<S>) {
        // A target it is already headed for keeps its motion rather than restarting.
        if (wanted == anim.target) return
        // Brought up to now first, so the new motion sets out from where the value is this frame.
        anim.advance()
        // The spec is picked for the segment under way.
        anim.start(wanted, segment.spec())
    }
}
