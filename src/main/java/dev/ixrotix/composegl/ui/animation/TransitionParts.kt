package dev.ixrotix.composegl.ui.animation

/**
 * The effects an [EnterTransition] or [ExitTransition] is made of; an effect it doesn't use is `null`.
 *
 * @param fade the alpha the content fades in from or out to, and the spec it fades with.
 */
internal data class TransitionParts(val fade: Fade? = null) {
    /** Both sets of effects; where both have the same effect, this one's is kept. */
    operator fun plus(other: TransitionParts): TransitionParts = TransitionParts(fade ?: other.fade)

    /** A fade between [alpha] and full opacity, played with [spec]. */
    data class Fade(val alpha: Float, val spec: AnimationSpec)
}
