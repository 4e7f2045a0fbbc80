package dev.ixrotix.composegl.ui.modifier

import kotlin.math.abs

/** The element that carries an aspect ratio, `width / height = ratio`. */
public data class AspectRatioElement(
    public val ratio: Float,
    public val matchHeightConstraintsFirst: Boolean = false,
) : Modifier.Element {
    /**
     * NaN fails every comparison, so it is rejected by its own check with a clearer message before
     * the range check.
     */
    init {
        require(!ratio.isNaN()) { "an aspect ratio cannot be NaN" }
        // Zero, negative and infinite ratios are rejected.
        require(ratio > 0 && abs(ratio) != Float.POSITIVE_INFINITY) {
            "an aspect ratio must be positive and finite, was $ratio"
        }
    }
}
