package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.styled
import dev.ixrotix.composegl.ui.skin.rememberStyle

/** A surface drawn by the skin [style], holding [content] inside its padding. */
@Composable
fun Panel(modifier: Modifier = Modifier, style: String? = "panel", content: @Composable () -> Unit) {
    // The skin style is chained onto the caller's modifier rather than replacing it.
    Box(modifier.styled(rememberStyle(style)), content = content)
}
