/*
 * Mirrors EnterTransition for exit effects: + joins both TransitionParts, and none starts from
 * empty parts.
 */
package dev.ixrotix.composegl.ui.animation

class ExitTransition internal constructor(
    internal val parts: TransitionParts,
) {
    operator fun plus(other: ExitTransition): ExitTransition =
        ExitTransition(parts + other.parts)

    companion object {
        val none: ExitTransition = ExitTransition(TransitionParts())
    }
}
