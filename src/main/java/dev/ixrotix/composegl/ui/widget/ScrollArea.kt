package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.focus.FocusManager
import dev.ixrotix.composegl.ui.focus.LocalFocusManager
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.input.PointerHandler
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Layout
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope
import dev.ixrotix.composegl.ui.layout.PlacedHandler
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.clip
import dev.ixrotix.composegl.ui.modifier.onPlaced
import dev.ixrotix.composegl.ui.modifier.onPointer
import dev.ixrotix.composegl.ui.node.UiNode

/**
 * A window onto [content] that may be taller than it: the content is clipped to the area and
 * scrolls under the pointer's scroll, and a focused node inside it is scrolled into view.
 */
@Composable
fun ScrollArea(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val focus = LocalFocusManager.current
    // Keyed on the focus manager; a new one means a new policy, whose offset starts again at zero.
    val scroll = remember(focus) { ScrollPolicy(focus) }
    // The policy is also the placed handler: placement records the area node that reveal walks up
    // to.
    Layout(modifier.clip().onPointer(scroll).onPlaced(scroll), "scrollarea", scroll, content)
}

/** Measures the content as tall as it likes and places it scrolled up by [offset]. */
private class ScrollPolicy(private val focus: FocusManager?) : MeasurePolicy, PointerHandler, PlacedHandler {
    var offset = 0f
    private var room = 0f
    private var area: UiNode? = null

    override fun onPlaced(node: UiNode) {
        area = node
    }

    override fun onPointer(event: PointerEvent): Boolean {
        // Content that fits has no room, so its scroll events pass on to whatever is outside.
        if (event !is PointerEvent.Scroll || room <= 0f) return false
        // E.g. room 200, offset 190, deltaY 30 gives 200.
        offset = (offset + event.deltaY).coerceIn(0f, room)
        return true
    }

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val natural = measureAtNaturalHeight(measurables, constraints)
        val width = constraints.constrainWidth(natural.width)
        val height = constraints.constrainHeight(natural.height)
        // How far the content overflows, e.g. natural height 500 in a height of 300 gives room
        // 200.
        room = (natural.height - height).coerceAtLeast(0f)
        // Reveal runs before the clamp, so any scroll it asks for is still kept within 0..room.
        reveal(height)
        offset = offset.coerceIn(0f, room)
        val placements = placements(measurables.size)
        // Placements are x, y pairs; every child's y is moved up by offset.
        for (i in measurables.indices) placements[i * 2 + 1] = -offset
        mirrorPlacements(width, measurables.size)
        return layout(width, height, measurables.size)
    }

    /** Scrolls just far enough that the focused node, when it is inside the area, is in view. */
    private fun reveal(height: Float) {
        val area = area ?: return
        var node = focus?.focused ?: return
        val focused = node
        // Walks up from the focused node; one outside this area returns without scrolling.
        while (node !== area) node = node.parent ?: return
        val bounds = focused.boundsIn(area)
        // minOf with top keeps a node taller than the area top-aligned: height 100, top 20, bottom
        // 180 scrolls by 20, not 80.
        if (bounds.top < 0f) offset += bounds.top
        else if (bounds.bottom > height) offset += minOf(bounds.bottom - height, bounds.top)
    }
}
