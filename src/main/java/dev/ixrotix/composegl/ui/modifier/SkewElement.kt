package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.layout.Alignment

/** Applies a skew to a box around a given [origin] point. */
data class SkewElement(
    val x: Float = 0.0f,
    val y: Float = 0.0f,
    val origin: Alignment = Alignment.Centre,
) : Modifier.Element {
    init {
        // NaN fails every comparison, so it gets its own check to report a clearer message than
        // the range checks would.
        require(!x.isNaN() && !y.isNaN()) { "a skew cannot be NaN" }
        // Both ends are open, so exactly 90 or -90 is rejected.
        require(x > -90 && x < 90) { "a horizontal skew must be between -90 and 90 degrees, was $x" }
        require(y > -90 && y < 90) { "a vertical skew must be between -90 and 90 degrees, was $y" }
    }
}
