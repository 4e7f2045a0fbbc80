package dev.ixrotix.composegl.ui.animation

import kotlin.math.abs

/**
 * The easing a cubic Bézier curve draws from (0, 0) to (1, 1) through the control points
 * ([x1], [y1]) and ([x2], [y2]), as CSS `cubic-bezier` does: the fraction is read off the x axis
 * and the eased progress off the y axis.
 */
data class CubicBezier(val x1: Float, val y1: Float, val x2: Float, val y2: Float) : Easing {
    override fun transform(fraction: Float): Float {
        // The ends are exact, with no solving.
        if (fraction <= 0f) return 0f
        if (fraction >= 1f) return 1f
        return curve(y1, y2, parameterAt(fraction))
    }

    /** The curve parameter whose x is [x]: Newton's method, falling back to halving. */
    private fun parameterAt(x: Float): Float {
        // Starts at t = x, which is close to the answer when the curve is near linear.
        var t = x
        repeat(8) {
            val error = curve(x1, x2, t) - x
            if (abs(error) < Precision) return t
            val slope = slope(x1, x2, t)
            // A flat slope would divide by almost zero. The remaining rounds leave t as it is, so
            // the halving below decides.
            if (abs(slope) < 1e-6f) return@repeat
            t -= error / slope
        }
        // x rises monotonically with t for control x values within 0..1, so halving always closes in.
        var low = 0f
        var high = 1f
        // The halving starts again from x, not from where Newton's method stopped.
        t = x
        // From a width of 1, about 17 halvings bring it under 1e-5, since 2^-17 ≈ 7.6e-6.
        while (high - low > Precision) {
            if (curve(x1, x2, t) < x) low = t else high = t
            t = (low + high) / 2f
        }
        return t
    }

    private fun curve(p1: Float, p2: Float, t: Float): Float {
        val u = 1f - t
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t
    }

    private fun slope(p1: Float, p2: Float, t: Float): Float {
        val u = 1f - t
        // The derivative of curve with respect to t.
        return 3f * u * u * p1 + 6f * u * t * (p2 - p1) + 3f * t * t * (1f - p2)
    }

    private companion object {
        const val Precision = 1e-5f
    }
}
