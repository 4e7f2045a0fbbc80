package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.animation.AnimationSpec
import dev.ixrotix.composegl.ui.animation.Clock
import dev.ixrotix.composegl.ui.animation.Spring
import dev.ixrotix.composegl.ui.layout.Alignment

/**
 * Animates the node's size, when its content's changes, over [spec] on [clock] instead of jumping,
 * with the content placed inside the moving size by [alignment].
 */
fun Modifier.animateContentSize(
    spec: AnimationSpec = Spring(visibilityThreshold = 0.5f),
    alignment: Alignment = Alignment.TopStart,
    clock: Clock = Clock.Ui,
): Modifier = then(AnimateContentSizeElement(spec, alignment, clock))
