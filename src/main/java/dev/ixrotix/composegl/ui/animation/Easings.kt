/*
 * Holds shared Easing instances: an identity curve, three CubicBezier presets, and closed-form
 * overshoot, bounce, sine and step curves.
 */
package dev.ixrotix.composegl.ui.animation

import kotlin.math.cos

object Easings {
    val linear: Easing = Easing { it }

    val easeIn: Easing = CubicBezier(0.42f, 0f, 1f, 1f)

    val easeOut: Easing = CubicBezier(0f, 0f, 0.58f, 1f)

    val easeInOut: Easing = CubicBezier(0.42f, 0f, 0.58f, 1f)

    val overshoot: Easing = Easing { fraction ->
        val t = fraction - 1f
        // Starts at 0 and ends at 1, going above 1 in between from the tension term; at fraction
        // 0, t = -1 gives 1·(-2.70158 + 1.70158) + 1 = 0.
        t * t * ((OvershootTension + 1f) * t + OvershootTension) + 1f
    }

    val bounce: Easing = Easing { fraction ->
        val n = 7.5625f
        val d = 2.75f
        when {
            fraction < 1f / d -> n * fraction * fraction
            fraction < 2f / d -> { val t = fraction - 1.5f / d; n * t * t + 0.75f }
            fraction < 2.5f / d -> { val t = fraction - 2.25f / d; n * t * t + 0.9375f }
            else -> { val t = fraction - 2.625f / d; n * t * t + 0.984375f }
        }
    }

    val sine: Easing = Easing { fraction -> -(cos(PI * fraction) - 1f) / 2f }

    /**
     * Stays at 0 for every fraction below 1, so the value jumps only at the end.
     */
    val step: Easing = Easing { fraction -> if (fraction < 1f) 0f else 1f }

    private const val PI = 3.1415927f
    private const val OvershootTension = 1.70158f
}
