package dev.ixrotix.composegl.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.modifier.Modifier

/**
 * A layout that stacks its [content] and places it by [contentAlignment] through a [BoxPolicy],
 * remembered per alignment.
 */
@Composable
fun Box(
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit = {},
) {
    // Keyed on alignment so the policy is only rebuilt when the alignment changes, not on every
    // recomposition.
    val policy = remember(contentAlignment) { BoxPolicy(contentAlignment) }
    Layout(kind = "box", modifier = modifier, measurePolicy = policy, content = content)
}

/**
 * Spacer: an empty leaf sized by its modifiers. Mirrors Compose's `Spacer(modifier)`.
 */
@Composable
fun Spacer(modifier: Modifier = Modifier) {
    // A leaf with the empty policy has no children, so its size comes only from its modifiers.
    LeafLayout(kind = "spacer", modifier = modifier, measurePolicy = MeasurePolicy.Empty)
}
