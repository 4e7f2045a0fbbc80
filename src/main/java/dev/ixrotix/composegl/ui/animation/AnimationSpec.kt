package dev.ixrotix.composegl.ui.animation

/**
 * A pure generator of motion over time.
 *
 * An [AnimationSpec] answers "where is this at time `t` after it started?", so it
 * can be sampled and checked for completion. It carries no state of its own;
 * the same spec animates any number of targets.
 */
interface AnimationSpec {

    /**
     * The motion value `playTimeNanos` after the animation started from [from] to
     * [to], entering with [initialVelocity].
     */
    fun at(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Motion

    /** `true` once `playTimeNanos` is past the point the animation settles. */
    fun isFinished(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Boolean
}
