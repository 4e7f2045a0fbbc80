package dev.ixrotix.composegl.ui.animation

/** Jumps straight to the target: there from the first frame, at rest. */
class Snap : AnimationSpec {
    override fun at(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Motion = Motion(to, 0f)

    /**
     * Always finished, so a motion under Snap lands on its first advance.
     */
    override fun isFinished(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Boolean = true
}
