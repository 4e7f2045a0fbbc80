package dev.ixrotix.composegl.ui.modifier

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import dev.ixrotix.composegl.ui.animation.AnimationSpec
import dev.ixrotix.composegl.ui.animation.Clock
import dev.ixrotix.composegl.ui.animation.Spring

/**
 * Animates this element to a new place when it is moved, instead of snapping to the new offset.
 *
 * @param spec the animation the move runs with.
 * @param clock the clock the animation runs on.
 */
@Composable
public fun Modifier.animatePlacement(
    spec: AnimationSpec = Spring(
        visibilityThreshold = 0.5f,
    ),
    clock: Clock = Clock.Ui,
): Modifier {
    // One animation per call site; its spec and clock are refreshed on every composition.
    val animation = remember { PlacementAnimation() }
    // The remembered animation outlives recompositions, so spec and clock are reassigned each
    // time; a new spec or clock takes effect without restarting the animation or losing its
    // position.
    animation.spec = spec
    animation.clock = clock
    // The element carries the same remembered handle on every composition, so the animation is not
    // recreated when the modifier chain is rebuilt.
    return this.then(AnimatePlacementElement(animation))
}

/**
 * Appends a [PlacementFrameElement] holding [PlacementFrame.Still].
 */
public fun Modifier.placementFrame(): Modifier = then(PlacementFrameElement(PlacementFrame.Still))
