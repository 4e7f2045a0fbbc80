/*
 * Wraps TransitionParts so enter effects can be combined with +, which joins both sets of parts;
 * none holds empty parts.
 */
package dev.ixrotix.composegl.ui.animation

class EnterTransition internal constructor(
    internal val parts: TransitionParts,
) {
    operator fun plus(other: EnterTransition): EnterTransition =
        EnterTransition(parts + other.parts)

    companion object {
        val none: EnterTransition = EnterTransition(TransitionParts())
    }
}
