package dev.ixrotix.composegl.ui.animation

/**
 * How [AnimatedContent] changes pages: the new one comes in by [enter] while the old one goes by
 * [exit].
 *
 * @param sizeSpec the spec the container's size moves from the old page's to the new one's with;
 * `null` takes the new size at once.
 * @param clip whether the pages are clipped to the container, so none draws outside it while the
 * size moves.
 */
data class ContentTransform(
    val enter: EnterTransition,
    val exit: ExitTransition,
    val sizeSpec: AnimationSpec?,
    val clip: Boolean,
)

/** Fades the content in from transparent, played with [spec]. */
fun fadeIn(spec: AnimationSpec = Tween()): EnterTransition = EnterTransition(TransitionParts(TransitionParts.Fade(0f, spec)))

/** Fades the content out to transparent, played with [spec]. */
fun fadeOut(spec: AnimationSpec = Tween()): ExitTransition = ExitTransition(TransitionParts(TransitionParts.Fade(0f, spec)))

/** This enter for the new page while [exit] takes the old one away, the size taken at once and nothing clipped. */
infix fun EnterTransition.togetherWith(exit: ExitTransition): ContentTransform = ContentTransform(this, exit, null, false)
