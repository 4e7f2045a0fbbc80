/*
 * Cross-fades between contents chosen by the target state, by handing AnimatedContent a transform
 * that fades the new content in and the old one out with the same spec. The first overload
 * remembers a ContentPages seeded with the initial state and its key, then calls the second. The
 * second overload takes the pages from the caller, so they can be held and driven from outside.
 */
package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.modifier.Modifier

@Composable
fun <T> Crossfade(
    targetState: T,
    modifier: Modifier = Modifier,
    spec: AnimationSpec = Tween(),
    contentAlignment: Alignment = Alignment.TopStart,
    clock: Clock = Clock.Ui,
    contentKey: (T) -> Any? = { it },
    content: @Composable (T) -> Unit,
) {
    // Remembered with no keys, so the pages are built once from the first targetState and its key,
    // and later targets reuse them.
    val pages = remember { ContentPages(targetState, contentKey(targetState)) }
    Crossfade(targetState, modifier, spec, contentAlignment, clock, contentKey, pages, content)
}

@Composable
fun <T> Crossfade(
    targetState: T,
    modifier: Modifier,
    spec: AnimationSpec,
    contentAlignment: Alignment,
    clock: Clock,
    contentKey: (T) -> Any?,
    pages: ContentPages<T>,
    content: @Composable (T) -> Unit,
) {
    // Keyed on spec, so the lambda is rebuilt only when the spec changes; both states are ignored,
    // so every change gets the same fade pair.
    val transition = remember(spec) { { _: T, _: T -> ContentTransform(fadeIn(spec = spec), fadeOut(spec = spec), null, false) } }
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transition = transition,
        contentAlignment = contentAlignment,
        clock = clock,
        contentKey = contentKey,
        onFinished = null,
        pages = pages,
        content = content,
    )
}

/**
 * Uses fadeIn and fadeOut with their default specs, not a caller-supplied spec.
 */
fun <T> ContentPages<T>.show(key: Any?, state: T) {
    show(key, state) { _, _ -> fadeIn() togetherWith fadeOut() }
}
