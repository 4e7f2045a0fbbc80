package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.animation.AnimationSpec
import dev.ixrotix.composegl.ui.animation.Clock
import dev.ixrotix.composegl.ui.animation.Follower
import dev.ixrotix.composegl.ui.animation.OffsetVectoriser
import dev.ixrotix.composegl.ui.animation.Spring

/**
 * What [Modifier.animatePlacement] keeps for one node: the [spec] and [clock] its moves play with,
 * and where it is drawn on its way to its place in its [PlacementFrame].
 */
class PlacementAnimation {
    /**
     * Same defaults as animateContentSize: this Spring on Clock.Ui. Both are vars; changing them
     * leaves place, and so the drawn position, as it is.
     */
    var spec: AnimationSpec = Spring(visibilityThreshold = 0.5f)
    var clock: Clock = Clock.Ui

    /** The node's place in its frame as drawn. */
    internal val place = Follower(OffsetVectoriser)
}

/** What a node carrying a [PlacementFrameElement] is to the animated placements inside it. */
enum class PlacementFrame {
    /**
     * The frame their places are measured in: the nodes inside move with it at once, and animate
     * only their moves within it.
     */
    Still,
}

/** The element [Modifier.placementFrame] appends: the [frame] its node is. */
data class PlacementFrameElement(val frame: PlacementFrame) : Modifier.Element
