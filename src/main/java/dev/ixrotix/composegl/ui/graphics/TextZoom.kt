package dev.ixrotix.composegl.ui.graphics

import kotlin.math.abs

/**
 * The fixed zoom steps a text run is drawn at.
 */
object TextZoom {
    val steps: List<Float> = listOf(0.5f, 0.75f, 1f, 1.5f, 2f, 3f)

    /** The step a zoom is closest to; 1 for a non-finite or non-positive zoom. */
    fun snap(zoom: Float): Float {
        // NaN fails isFinite, so it is caught here along with infinities, zero and negative zooms.
        if (!zoom.isFinite() || zoom <= 0f) return 1f
        var best = steps[0]
        for (step in steps) {
            // Strict less-than keeps the earlier, smaller step on a tie: 1.25 snaps to 1, not 1.5.
            if (abs(step - zoom) < abs(best - zoom)) best = step
        }
        return best
    }
}
