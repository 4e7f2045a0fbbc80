package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.backend.SystemCursor
import dev.ixrotix.composegl.ui.focus.FocusDirection
import dev.ixrotix.composegl.ui.focus.lineage
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.input.GamepadButton
import dev.ixrotix.composegl.ui.input.GamepadEvent
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyEventType
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.input.PointerButton
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.input.PointerIcon
import dev.ixrotix.composegl.ui.input.PointerType
import dev.ixrotix.composegl.ui.modifier.ActivateElement
import dev.ixrotix.composegl.ui.modifier.ClickableElement
import dev.ixrotix.composegl.ui.modifier.FocusDirectionElement
import dev.ixrotix.composegl.ui.modifier.GamepadInputElement
import dev.ixrotix.composegl.ui.modifier.InteractionElement
import dev.ixrotix.composegl.ui.modifier.PointerElement
import dev.ixrotix.composegl.ui.modifier.ShortcutGamepadElement
import dev.ixrotix.composegl.ui.modifier.ShortcutKeyElement

/**
 * Takes a host's input to the tree's nodes. Pointer events go to the nodes under the pointer,
 * topmost first, until one consumes them; the nodes a press reached hear its moves and its end
 * wherever the pointer goes. Keys and pad buttons go to the focused node and then its ancestors.
 */
internal class InputDispatcher(private val tree: UiTree, private val cursor: SystemCursor) {
    /** The states under the pointer. */
    private var hovered: List<InteractionState> = emptyList()

    /** The nodes the last press reached, topmost first, and the states it pressed, until it ends. */
    private var captured: List<UiNode> = emptyList()
    /**
     * The states the current press holds. Each is released exactly once, at the next press or at
     * the press's end.
     */
    private var pressed: List<InteractionState> = emptyList()

    /**
     * The icon last sent, so the cursor is told only when it changes.
     */
    private var icon = PointerIcon.Default

    fun pointer(event: PointerEvent): Boolean {
        val watchers = tree.pointerWatchers
        // Exit has no hits, so hover clears every state. Watchers are left out of hits so they
        // never hear an event twice.
        val hits = if (event is PointerEvent.Exit) emptyList() else hitsAt(event.position).filter { it !in watchers }
        // Hover is updated before delivery, so it holds even when a watcher consumes the event.
        hover(event, hits)
        // Watchers see every event, latest first, wherever it lands.
        val watched = watchers.asReversed().toList().any { deliver(it, event) }
        // A press a watcher consumes never reaches the tree and leaves the capture as it was. end
        // comes before watched so a release always ends the capture.
        return when (event) {
            is PointerEvent.Press -> watched || press(event, hits)
            is PointerEvent.Release, is PointerEvent.Cancel -> end(event, hits) || watched
            is PointerEvent.Move -> watched || offer(if (event.pressed.isNotEmpty() && captured.isNotEmpty()) captured else hits, event)
            is PointerEvent.Scroll -> watched || offer(hits, event)
            is PointerEvent.Exit -> watched
        }
    }

    fun key(event: KeyEvent): Boolean {
        // The tree hears every key first, whether or not anything consumes it.
        tree.watched(event)
        val chain = tree.focus.focused?.lineage()
        // Shortcuts see every key type and repeat. With nothing focused, every node is asked.
        if ((chain ?: everyNode()).any { n -> n.resolved.all<ShortcutKeyElement>().any { it.handler.onKey(event) } }) return true
        // Built-in handling acts only on key down.
        if (event.type != KeyEventType.Down) return false
        // Any held modifier key turns off the built-ins, apart from Shift with Tab.
        val plain = event.modifiers.none
        return when (event.key) {
            // Repeats are ignored so that holding Enter or Space activates once.
            Key.Enter, Key.Space -> plain && !event.repeat && activate(chain)
            Key.Escape -> plain && tree.focus.back()
            Key.Tab -> when {
                plain -> direction(FocusDirection.Next, chain)
                // Exactly Shift; Shift with anything else goes nowhere.
                event.modifiers == ShiftOnly -> direction(FocusDirection.Previous, chain)
                else -> false
            }
            Key.Up -> plain && direction(FocusDirection.Up, chain)
            Key.Down -> plain && direction(FocusDirection.Down, chain)
            Key.Left -> plain && direction(FocusDirection.Left, chain)
            Key.Right -> plain && direction(FocusDirection.Right, chain)
            else -> false
        }
    }

    fun gamepad(event: GamepadEvent): Boolean {
        val chain = tree.focus.focused?.lineage()
        // Every handler along the chain hears every event. Their results are ignored, so none can
        // stop the rest.
        chain?.forEach { n -> n.resolved.all<GamepadInputElement>().forEach { it.handler.onGamepad(event) } }
        // Unlike the handlers above, a shortcut that returns true ends the event here.
        if ((chain ?: everyNode()).any { n -> n.resolved.all<ShortcutGamepadElement>().any { it.handler.onGamepad(event) } }) return true
        // Only a button going down navigates or activates.
        if (event !is GamepadEvent.ButtonDown) return false
        return when (event.button) {
            GamepadButton.A -> activate(chain)
            GamepadButton.B -> tree.focus.back()
            GamepadButton.DPadUp -> direction(FocusDirection.Up, chain)
            GamepadButton.DPadDown -> direction(FocusDirection.Down, chain)
            GamepadButton.DPadLeft -> direction(FocusDirection.Left, chain)
            GamepadButton.DPadRight -> direction(FocusDirection.Right, chain)
            else -> false
        }
    }

    private fun press(event: PointerEvent.Press, hits: List<UiNode>): Boolean {
        // States held by an earlier press that never ended are released first, so press counts do
        // not pile up.
        for (state in pressed) state.release()
        val reached = ArrayList<UiNode>()
        var consumed = false
        // Nodes up to and including the consumer are captured. Nodes below it never hear the
        // press.
        for (node in hits) {
            reached += node
            if (deliver(node, event)) {
                consumed = true
                break
            }
        }
        captured = reached
        pressed = reached.flatMap { it.interactions() }
        for (state in pressed) state.press()
        return consumed
    }

    /** A release or cancel: every node the press reached hears it, and a release inside a clickable clicks it. */
    private fun end(event: PointerEvent, hits: List<UiNode>): Boolean {
        // With no capture, a release or cancel is offered like any other event.
        if (captured.isEmpty()) return offer(hits, event)
        // The capture is cleared before any handler runs, so it ends even if a handler throws.
        val nodes = captured
        for (state in pressed) state.release()
        captured = emptyList()
        pressed = emptyList()
        var consumed = false
        for (node in nodes) {
            // Skips a node that has left this tree since the press.
            if (node.tree !== tree) continue
            // Every captured node hears the end; there is no stopping at the first that consumes.
            if (deliver(node, event)) consumed = true
            // A cancel, or any button but the primary, clicks nothing.
            if (event !is PointerEvent.Release || event.button != PointerButton.Primary) continue
            val click = node.clickable ?: continue
            // The click counts only if the release lands inside the node's box in root
            // coordinates.
            if (node.boundsInRoot.contains(event.position)) {
                click.onClick()
                consumed = true
            }
        }
        return consumed
    }

    /** Offers [event] to [nodes] in order until one consumes it. */
    private fun offer(nodes: List<UiNode>, event: PointerEvent) = nodes.any { deliver(it, event) }

    /** [node]'s pointer elements in chain order, until one consumes [event]; an enabled clickable takes a primary press. */
    private fun deliver(node: UiNode, event: PointerEvent): Boolean = node.resolved.elements.any { element ->
        when (element) {
            is PointerElement -> element.handler.onPointer(event)
            is ClickableElement -> element.enabled && event is PointerEvent.Press && event.button == PointerButton.Primary
            else -> false
        }
    }

    /**
     * Enters and leaves the states of the topmost node under the pointer that takes input and of its
     * ancestors under it, and tells the cursor about a change of icon.
     */
    private fun hover(event: PointerEvent, hits: List<UiNode>) {
        // A lifted finger hovers nothing, unlike a mouse that stays over the node.
        val lifted = event.type == PointerType.Touch && (event is PointerEvent.Release || event is PointerEvent.Cancel)
        // Nodes that take no input are looked through, not counted as the top.
        val top = hits.firstOrNull { n -> n.resolved.elements.any { it is ClickableElement || it is PointerElement || it is InteractionElement } }
        // Only the top's ancestors that are also under the pointer are hovered.
        val now = if (lifted || top == null) emptyList() else top.lineage().filter { it in hits }.flatMap { it.interactions() }
        // Leaves run before enters, so no state is entered and left in the same event.
        for (state in hovered) if (state !in now) state.leave()
        for (state in now) if (state !in hovered) state.enter()
        hovered = now
        // The hand shows only when the top node has an enabled clickable.
        val icon = if (top?.clickable != null) PointerIcon.Hand else PointerIcon.Default
        if (icon != this.icon) {
            this.icon = icon
            cursor.set(icon)
        }
    }

    /** The nodes whose box holds [point], topmost first: later siblings and higher z-indices before, children before parents. */
    private fun hitsAt(point: Offset): List<UiNode> {
        val found = ArrayList<UiNode>()
        val root = tree.root
        // The root's box comes from its own position. Each child's box is relative to its parent
        // and is shifted by the parent's corner.
        collect(root, Rect(root.x, root.y, root.x + root.width, root.y + root.height), point, found)
        // collect adds parents before children in drawing order. Reversing puts the last-drawn,
        // topmost node first.
        found.reverse()
        return found
    }

    /** Adds in drawing order [node] (at [bounds] in the root) and the nodes below it that hold [point]. */
    private fun collect(node: UiNode, bounds: Rect, point: Offset, found: MutableList<UiNode>) {
        // A node that does not clip is still searched when it misses the point, since its children
        // may overflow it.
        val inside = bounds.contains(point)
        // A clipping node hides what of its children lies outside it.
        if (!inside && node.resolved.clip) return
        if (inside) found += node
        // drawOrder puts later siblings and higher z-indices after, so they end up earlier once
        // the list is reversed.
        for (child in node.drawOrder) collect(child, child.boundsIn(node).translate(bounds.left, bounds.top), point, found)
    }

    /** Runs the first [ActivateElement] handler that acts, or enabled clickable, along [chain]. */
    private fun activate(chain: List<UiNode>?): Boolean = chain != null && chain.any { node ->
        node.resolved.all<ActivateElement>().any { it.handler.onActivate() } ||
            (node.clickable?.also { it.onClick() } != null)
    }

    /** Offers [direction] to the [FocusDirectionElement]s along [chain], then moves focus that way. */
    private fun direction(direction: FocusDirection, chain: List<UiNode>?): Boolean {
        // A handler that takes the direction stops focus from moving.
        if (chain != null && chain.any { n -> n.resolved.all<FocusDirectionElement>().any { it.handler.onDirection(direction) } }) return true
        return tree.focus.move(direction)
    }

    /** With nothing focused, every node hears keys as shortcuts, the last in the tree first. */
    private fun everyNode(): List<UiNode> = ArrayList<UiNode>().also { all -> tree.root.forEach { all += it } }.asReversed()

    /**
     * A node without an InteractionElement adds no states.
     */
    private fun UiNode.interactions(): List<InteractionState> = resolved.all<InteractionElement>().map { it.state }

    /** The node's enabled clickable, the last of its chain. */
    private val UiNode.clickable: ClickableElement?
        get() = resolved.all<ClickableElement>().lastOrNull()?.takeIf { it.enabled }

    private companion object {
        /**
         * Shift alone, with every other modifier key up.
         */
        val ShiftOnly = Modifiers(shift = true)
    }
}
