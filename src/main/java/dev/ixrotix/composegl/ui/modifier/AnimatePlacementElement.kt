package dev.ixrotix.composegl.ui.modifier

/**
 * The element [Modifier.animatePlacement] appends: its [PlacementAnimation]. The animation is
 * configured by [animatePlacement] itself, so this carries only the handle.
 */
public data class AnimatePlacementElement(
    public val animation: PlacementAnimation,
) : Modifier.Element
