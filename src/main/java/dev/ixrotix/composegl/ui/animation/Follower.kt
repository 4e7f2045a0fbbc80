package dev.ixrotix.composegl.ui.animation

/**
 * A value that chases a target it is given again every frame, as a node's size or place is: a new
 * target starts an animation there from where the value is and how fast it is going.
 *
 * @param vectoriser how the value's channels are read off and rebuilt.
 */
internal class Follower<T>(private val vectoriser: Vectoriser<T>) {
    private var anim: Animatable<T>? = null
    private var clocks: Clocks? = null

    /** `true` while the value has not yet reached the last target it was given. */
    var moving = false
        private set

    /**
     * Where the value is now on [clock], on its way to [target] under [spec]. The first target is
     * taken at once, with nothing to animate from.
     */
    fun follow(target: T, spec: AnimationSpec, clock: Clock, clocks: Clocks): T {
        var anim = anim
        // A new clock or tree carries on from where the value is, on the new time.
        if (anim == null || anim.clock != clock || this.clocks !== clocks) {
            // Without an earlier value, the target is the starting value, so the first target is
            // not animated.
            anim = Animatable(anim?.value ?: target, vectoriser, clock, clocks)
            this.anim = anim
            this.clocks = clocks
        }
        // Brought up to now first, so a new target sets out from where the value is this frame.
        moving = !anim.advance()
        // The same target given every frame leaves the motion alone; only a changed target
        // restarts it.
        if (target != anim.target) {
            anim.start(target, spec)
            // Advanced again so moving reflects the new motion; under Snap it lands this frame and
            // moving stays false.
            moving = !anim.advance()
        }
        return anim.value
    }
}
