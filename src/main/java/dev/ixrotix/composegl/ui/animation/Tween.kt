package dev.ixrotix.composegl.ui.animation

/**
 * Moves from start to target over a fixed [duration] in milliseconds, shaped by [easing].
 *
 * A tween follows its curve whatever speed it entered with, so the initial velocity is ignored.
 */
data class Tween(
    val duration: Int = 300,
    val easing: Easing = Easings.easeInOut,
) : AnimationSpec {
    /**
     * Milliseconds to nanoseconds: 300 gives 300,000,000.
     */
    private val durationNanos: Long get() = duration * 1_000_000L

    override fun at(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Motion {
        // At or past the end it is exactly at the target, at rest.
        if (playTimeNanos >= durationNanos) return Motion(to, 0f)
        // A negative play time is held at the start.
        val fraction = (playTimeNanos.toFloat() / durationNanos).coerceAtLeast(0f)
        val value = from + (to - from) * easing.transform(fraction)
        // The easing's slope, taken over a small step around the fraction, turned into units per
        // second.
        val low = (fraction - SlopeStep).coerceAtLeast(0f)
        val high = (fraction + SlopeStep).coerceAtMost(1f)
        val slope = (easing.transform(high) - easing.transform(low)) / (high - low)
        // The slope is per unit of fraction, and the fraction moves 1000 / duration per second.
        // For example, linear from 0 to 100 over 200 ms gives 500 units/s.
        return Motion(value, (to - from) * slope * 1000f / duration)
    }

    override fun isFinished(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Boolean =
        playTimeNanos >= durationNanos

    private companion object {
        const val SlopeStep = 0.001f
    }
}
