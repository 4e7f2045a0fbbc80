package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect

/**
 * [bounds] moved to where [dev.ixrotix.composegl.ui.modifier.animatePlacement] has got the node on
 * its way to its place. The place is the node's in the nearest ancestor carrying a
 * [dev.ixrotix.composegl.ui.modifier.PlacementFrameElement], else the root, so the node does not
 * animate when that frame itself moves.
 */
internal fun UiNode.placementShifted(bounds: Rect): Rect {
    val animation = resolved.placement ?: return bounds
    val tree = tree ?: return bounds
    var frame = parent ?: return bounds
    // Starts at the parent, so a frame on this node itself does not count; with no frame above,
    // the loop stops at the root.
    while (frame.resolved.placementFrame == null) frame = frame.parent ?: break
    val place = boundsIn(frame)
    val target = Offset(place.left, place.top)
    val shown = animation.place.follow(target, animation.spec, animation.clock, tree.clocks)
    // Moving asks for the next frame.
    if (animation.place.moving) tree.invalidate()
    // Only the lag moves the bounds: a target x of 100 shown at 80 shifts them 20 left, and when
    // shown equals target nothing moves.
    return bounds.translate(shown.x - target.x, shown.y - target.y)
}
