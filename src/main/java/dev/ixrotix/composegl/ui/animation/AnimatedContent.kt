package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.BoxPolicy
import dev.ixrotix.composegl.ui.layout.Layout
import dev.ixrotix.composegl.ui.modifier.AlphaElement
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.animateContentSize
import dev.ixrotix.composegl.ui.modifier.clip
import kotlinx.coroutines.channels.Channel

/**
 * Shows [content] for [targetState], and when the state's [contentKey] changes, brings the new
 * content in and takes the old away as [transition] says for the two states; the old content
 * leaves the composition once it has gone. Pages are stacked in the container and placed by
 * [contentAlignment].
 *
 * @param onFinished told the shown state once a change has played out: the new page in and the
 * old ones gone.
 * @param pages the pages shown; hold them to [ContentPages.show] a state from elsewhere.
 */
@Composable
fun <T> AnimatedContent(
    targetState: T,
    modifier: Modifier = Modifier,
    transition: (T, T) -> ContentTransform = { _, _ -> fadeIn() togetherWith fadeOut() },
    contentAlignment: Alignment = Alignment.TopStart,
    clock: Clock = Clock.Ui,
    contentKey: (T) -> Any? = { it },
    onFinished: ((T) -> Unit)? = null,
    pages: ContentPages<T> = remember { ContentPages(targetState, contentKey(targetState)) },
    content: @Composable (T) -> Unit,
) {
    // Set on every composition, so the loop in run and later changes use the newest clock, clock
    // set and callback.
    pages.clock = clock
    pages.clocks = LocalClocks.current
    pages.onFinished = onFinished
    // Only a new argument is shown, so a state shown through the pages stays until the argument changes.
    if (targetState != pages.asked) {
        pages.asked = targetState
        pages.show(contentKey(targetState), targetState, transition)
    }
    // Always followed, so the size the first change starts from is known; without a spec it snaps.
    val container = modifier
        .animateContentSize(pages.sizeSpec ?: SizeAtOnce, contentAlignment, clock)
        .then(if (pages.clip) Modifier.clip() else Modifier)
    // Rebuilt only when the alignment changes.
    val policy = remember(contentAlignment) { BoxPolicy(contentAlignment) }
    Layout(container, "animatedContent", policy) {
        for (page in pages.pages) {
            // Keyed, so each page keeps its own composition and state while pages are removed or a
            // returning page moves to the end.
            key(page.key) {
                Box(Modifier.then(AlphaElement(page.alpha.value)), contentAlignment) { content(page.state) }
            }
        }
    }
    // Keyed on the pages object: a different ContentPages starts a new loop and cancels the old
    // one.
    LaunchedEffect(pages) { pages.run() }
}

/** The size spec of a change that moves no size: the new one is taken at once. */
private val SizeAtOnce = Snap()

/**
 * The pages an [AnimatedContent] shows: the one for the last state shown, and those still
 * leaving, each with its key, state and alpha. It starts showing [state] under [key].
 */
class ContentPages<T>(state: T, key: Any?) {
    // The alpha is replaced by a new Animatable on every fade, and it is state so the new one is
    // read on recomposition.
    internal inner class Page(val key: Any?, state: T, alpha: Animatable<Float>) {
        var state by mutableStateOf(state)
        var alpha by mutableStateOf(alpha)
        var leaving = false

        /** Heads for [target] under [spec] from the alpha it has now, or stays where it is without one. */
        fun fade(target: Float, spec: AnimationSpec?) {
            // Brought up to now first, so the new fade starts from this frame's alpha. Only the
            // value carries over, not the speed.
            alpha.advance()
            alpha = Animatable(alpha.value, FloatVectoriser, clock, clocks)
            if (spec != null) alpha.start(target, spec)
        }
    }

    internal var clock = Clock.Ui
    internal var clocks = Clocks()
    internal var onFinished: ((T) -> Unit)? = null

    /** The last state [AnimatedContent] was given. */
    internal var asked: T = state

    /** Oldest first; the last is the one shown, every other is leaving. */
    internal val pages = mutableStateListOf(Page(key, state, Animatable(1f, FloatVectoriser)))

    /** The last change's [ContentTransform.sizeSpec] and [ContentTransform.clip]. */
    internal var sizeSpec: AnimationSpec? by mutableStateOf(null)
    internal var clip by mutableStateOf(false)

    // Conflated, so any number of changes between frames wakes run once.
    private val pokes = Channel<Unit>(Channel.CONFLATED)

    /**
     * Shows [state] under [key]. Under the key already shown, the page only takes the new state;
     * otherwise the shown page leaves and the new one enters as [transition] says for the two
     * states. A page still leaving under [key] comes back from where it had got to.
     */
    fun show(key: Any?, state: T, transition: (T, T) -> ContentTransform) {
        val shown = pages.last()
        // The same key is not a change of page: no transition runs, and the size spec and clip
        // stay as they were.
        if (key == shown.key) {
            shown.state = state
            return
        }
        val change = transition(shown.state, state)
        sizeSpec = change.sizeSpec
        clip = change.clip
        shown.leaving = true
        val exit = change.exit.parts.fade
        // With no exit fade, the target is 0 and the spec is null, so the alpha holds where it is.
        shown.fade(exit?.alpha ?: 0f, exit?.spec)
        val enter = change.enter.parts.fade
        // This cannot be the shown page, since its key differs from the shown one.
        val back = pages.firstOrNull { it.key == key }
        if (back != null) {
            // Moved to the end, so the returning page is the shown one again.
            pages.remove(back)
            back.leaving = false
            back.state = state
            // With no enter fade it snaps straight back to full opacity.
            back.fade(1f, enter?.spec ?: Snap())
            pages += back
        } else {
            // For fadeIn this starts at alpha 0 and heads for 1; with no enter fade the page is
            // fully opaque at once.
            val alpha = Animatable(enter?.alpha ?: 1f, FloatVectoriser, clock, clocks)
            if (enter != null) alpha.start(1f, enter.spec)
            pages += Page(key, state, alpha)
        }
        pokes.trySend(Unit)
    }

    /**
     * After each change, moves every page's alpha on once a frame, dropping each leaving page once
     * it has gone, until all have landed; then tells [onFinished].
     */
    internal suspend fun run() {
        while (true) {
            pokes.receive()
            // Taken once, so began and ended pair on the same clock and set even if a
            // recomposition swaps them mid-change.
            val clock = clock
            val clocks = clocks
            clocks.began(clock)
            try {
                do {
                    withFrameNanos { }
                    var landed = true
                    // Walks a copy, because leaving pages are removed from the list inside the
                    // loop.
                    for (page in pages.toList()) {
                        // A leaving page is dropped only once its fade has landed. The last page
                        // is never leaving, so the list never empties.
                        if (!page.alpha.advance()) landed = false else if (page.leaving) pages.remove(page)
                    }
                } while (!landed)
            } finally {
                clocks.ended(clock)
            }
            // The last page is the one shown.
            onFinished?.invoke(pages.last().state)
        }
    }
}
