package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.animation.AnimationSpec
import dev.ixrotix.composegl.ui.animation.Clock
import dev.ixrotix.composegl.ui.layout.Alignment

/**
 * The element that carries a content-size animation: its [spec], the [alignment] the content
 * is placed with while the size changes, and the [clock] it runs on.
 */
public data class AnimateContentSizeElement(
    public val spec: AnimationSpec,
    public val alignment: Alignment,
    public val clock: Clock,
) : Modifier.Element
