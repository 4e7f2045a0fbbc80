package dev.ixrotix.composegl.ui.animation

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A damped spring of unit mass pulling the value toward its target.
 *
 * The motion is the spring's exact solution from the starting value and velocity, so a retarget
 * that sets out from the current [Motion] carries its speed on.
 *
 * @param dampingRatio 1 is critically damped (no overshoot); below 1 it bounces, above 1 it creeps.
 * @param stiffness how hard the spring pulls; higher settles sooner.
 * @param visibilityThreshold the distance from the target that counts as arrived: the spring settles
 * once what is left of its energy could never carry it further than this from the target.
 */
data class Spring(
    val dampingRatio: Float = 1f,
    val stiffness: Float = 1500f,
    val visibilityThreshold: Float = 0.01f,
) : AnimationSpec {
    override fun at(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Motion {
        // The spring is solved around the target: offset is the distance from it, and time is in
        // seconds.
        val (offset, velocity) = solve(from - to, initialVelocity, playTimeNanos / 1e9)
        return Motion((to + offset).toFloat(), velocity.toFloat())
    }

    override fun isFinished(from: Float, to: Float, initialVelocity: Float, playTimeNanos: Long): Boolean {
        val (offset, velocity) = solve(from - to, initialVelocity, playTimeNanos / 1e9)
        // Damping only ever takes energy away, so the furthest the spring can still swing is where all
        // of its energy is in the stretch: sqrt(x² + (v / w)²) for a unit mass.
        val reach = velocity / sqrt(stiffness.toDouble())
        // Squares are compared, so no square root is taken.
        return offset * offset + reach * reach <= visibilityThreshold.toDouble() * visibilityThreshold
    }

    /** The offset from the target and the velocity [t] seconds after starting at [x0] with [v0]. */
    private fun solve(x0: Float, v0: Float, t: Double): Pair<Double, Double> {
        val w = sqrt(stiffness.toDouble())
        val z = dampingRatio.toDouble()
        // Only a ratio of exactly 1 takes the critical branch; 0.999 goes underdamped and 1.001
        // overdamped.
        return when {
            z < 1.0 -> {
                // Underdamped: a cosine decaying under e^(-zwt).
                val wd = w * sqrt(1.0 - z * z)
                val a = x0.toDouble()
                // Chosen so that the velocity at t = 0 is v0: b·wd − z·w·a = v0.
                val b = (v0 + z * w * x0) / wd
                val decay = exp(-z * w * t)
                val c = cos(wd * t)
                val s = sin(wd * t)
                Pair(decay * (a * c + b * s), decay * ((b * wd - z * w * a) * c - (a * wd + z * w * b) * s))
            }
            z == 1.0 -> {
                // Critically damped: (x0 + bt) e^(-wt).
                val b = v0 + w * x0
                val decay = exp(-w * t)
                Pair((x0 + b * t) * decay, (b - w * (x0 + b * t)) * decay)
            }
            else -> {
                // Overdamped: the sum of two decaying exponentials.
                val root = sqrt(z * z - 1.0)
                val r1 = -w * (z - root)
                val r2 = -w * (z + root)
                // Solves c1 + c2 = x0 and r1·c1 + r2·c2 = v0.
                val c2 = (v0 - r1 * x0) / (r2 - r1)
                val c1 = x0 - c2
                Pair(c1 * exp(r1 * t) + c2 * exp(r2 * t), r1 * c1 * exp(r1 * t) + r2 * c2 * exp(r2 * t))
            }
        }
    }
}
