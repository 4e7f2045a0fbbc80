package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope
import kotlin.math.max

/**
 * Measures the mounted content, places it against the anchor's measured bounds, and
 * reports the full incoming size.
 */
internal class PopupPlacement(
    private val entry: PopupEntry,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val width = constraints.maxWidth
        val height = constraints.maxHeight
        // With no content, the full incoming size is still reported, with nothing placed.
        if (measurables.isEmpty()) return layout(width, height, placeables = 0)

        // The anchor in the space of the slot's parent. A slot without a parent or an
        // anchor without a node yields the empty rect: the popup still opens, hanging from
        // the top-left corner.
        val slotParent = entry.slot?.parent
        val anchorNode = entry.anchor.node
        val bounds = if (slotParent != null && anchorNode != null) {
            anchorNode.boundsIn(slotParent)
        } else {
            Rect.Zero
        }
        val gap = 2f
        // Both spaces are floored at 0, so an anchor past an edge gives no room rather than
        // negative room.
        val spaceBelow = (height - bounds.bottom - gap).coerceAtLeast(0f)
        val spaceAbove = (bounds.top - gap).coerceAtLeast(0f)

        // The anchor's width, clamped to the available width.
        val anchorWidth = bounds.width.coerceAtMost(width).coerceAtLeast(0f)

        // Below positions get the taller of the two sides, the rest the full height; both capped by maxHeight.
        val below = entry.position == PopupPosition.Below || entry.position == PopupPosition.BelowStart
        // Below positions are allowed the larger side because they may flip upwards; with 300
        // below and 500 above, content can grow to 500, still capped by maxHeight.
        val availableHeight = (if (below) max(spaceBelow, spaceAbove) else height).coerceAtMost(entry.maxHeight)

        val placeables = placeables(count = 1)
        val placements = placements(count = 1)

        // A Below menu takes exactly its trigger's width. Every other position is
        // content-hugging.
        val widthFloor = if (entry.position == PopupPosition.Below) anchorWidth else 0f
        // Floor and cap being equal pins a Below menu to the trigger's width exactly.
        val widthCap = if (entry.position == PopupPosition.Below) anchorWidth else width
        val childMeasurable = measurables[0]
        val placeable =
            childMeasurable.measure(
                Constraints(minWidth = widthFloor, maxWidth = widthCap, minHeight = 0f, maxHeight = availableHeight),
            )
        placeables[0] = placeable
        val contentWidth = placeable.width
        val contentHeight = placeable.height

        // Opens upwards only when the content doesn't fit below and there is more room above.
        val openDownwards = contentHeight <= spaceBelow || spaceBelow >= spaceAbove
        val rtl = entry.direction == LayoutDirection.Rtl
        val maxX = (width - contentWidth).coerceAtLeast(0f)
        val maxY = (height - contentHeight).coerceAtLeast(0f)

        when (val position = entry.position) {
            PopupPosition.Below, PopupPosition.BelowStart -> {
                val x = if (position == PopupPosition.BelowStart && rtl) {
                    bounds.right - contentWidth // the menu's end edge meets the trigger's
                } else {
                    bounds.left
                }
                // X is clamped into the layer, but Y is not, so a flipped menu may start above 0.
                placements[0] = x.coerceIn(0f, maxX)
                placements[1] = if (openDownwards) bounds.bottom + gap else bounds.top - gap - contentHeight
            }

            PopupPosition.Beside -> {
                // Past the trigger's end side first: right of it in LTR, left of it in RTL.
                val left = if (rtl) bounds.left - contentWidth else bounds.right
                // In RTL the first choice sits left of the trigger and must not cross 0; in LTR it
                // sits right and must end within the width.
                val fitsEnd = if (rtl) left >= 0f else left + contentWidth <= width
                val x =
                    if (fitsEnd) {
                        left
                    } else {
                        // No room there — use the other side.
                        if (rtl) bounds.right else bounds.left - contentWidth
                    }
                placements[0] = x.coerceIn(0f, maxX)
                // Top-aligned with the trigger, then clamped so the content stays on screen.
                placements[1] = bounds.top.coerceIn(0f, maxY)
            }

            is PopupPosition.At -> {
                // The offset is in the anchor's own space, mapped into the slot parent's.
                val point =
                    if (slotParent != null && anchorNode != null) {
                        anchorNode.pointIn(slotParent, position.offset)
                    } else {
                        // Without a parent or node, bounds are the empty rect, so this is the raw
                        // offset from the top-left corner.
                        Offset(bounds.left + position.offset.x, bounds.top + position.offset.y)
                    }
                // Rightward of the point in LTR; leftward back *from* it in RTL.
                val fitsEnd = if (rtl) point.x - contentWidth >= 0f else point.x + contentWidth <= width
                // Extends towards the layout's end side when it fits there, otherwise back the
                // other way from the point.
                val left = if (if (rtl) !fitsEnd else fitsEnd) point.x else point.x - contentWidth
                val fitsDown = point.y + contentHeight <= height
                placements[0] = left.coerceIn(0f, maxX)
                // Flips above the point when it doesn't fit below, then clamps into the layer.
                placements[1] = (if (fitsDown) point.y else point.y - contentHeight).coerceIn(0f, maxY)
            }
        }
        return layout(width, height, placeables = 1)
    }
}
