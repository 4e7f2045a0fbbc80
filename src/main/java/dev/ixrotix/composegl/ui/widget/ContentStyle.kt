package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import dev.ixrotix.composegl.ui.backend.Haptic
import dev.ixrotix.composegl.ui.node.LocalUiBackend
import dev.ixrotix.composegl.ui.skin.ResolvedStyle

/** The style text and icons inside a widget take their colour and text style from; null outside one. */
val LocalContentStyle = staticCompositionLocalOf<ResolvedStyle?> { null }

/** Composes [content] with [style] as its content style. */
@Composable
fun ProvideContentStyle(style: ResolvedStyle, content: @Composable () -> Unit) {
    // This is a static local, so a new style recomposes everything under the provider, not just
    // the places that read it.
    CompositionLocalProvider(LocalContentStyle provides style, content = content)
}

/**
 * [onClick], remembered, behind a tap's feedback: a light tap through the backend's haptics,
 * then the latest [onClick].
 */
@Composable
fun rememberTapped(onClick: () -> Unit): () -> Unit {
    val haptics = LocalUiBackend.current.haptics
    // The remembered lambda reads this state, so it always calls the newest [onClick] without
    // being rebuilt.
    val latest = rememberUpdatedState(onClick)
    // Keyed on [haptics] alone, so a new [onClick] keeps the same lambda. The haptic tap always
    // comes before the click.
    return remember(haptics) { { haptics.perform(Haptic.LightTap); latest.value() } }
}
