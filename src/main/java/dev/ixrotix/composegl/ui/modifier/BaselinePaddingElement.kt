/*
 * Carries a baseline with before and after amounts, both defaulting to zero, on the Modifier
 * chain.
 */
package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.layout.Baseline

public data class BaselinePaddingElement(
    public val baseline: Baseline,
    public val before: Float = 0f,
    public val after: Float = 0f,
) : Modifier.Element {
    /**
     * Negative or NaN amounts throw IllegalArgumentException at construction; zero passes.
     */
    init {
        require(before >= 0) { "before cannot be negative, was $before" }
        require(after >= 0) { "after cannot be negative, was $after" }
    }
}
