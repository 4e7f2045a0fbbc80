package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.input.InputWatcher
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.node.UiTree

/**
 * Watches a tree's input so the bar hears every key and pointer press, wherever focus is,
 * and forwards them to [bar].
 */
private class MenuBarWatcher(
    private val bar: MenuBarState,
    private val barNode: PopupAnchor,
) : InputWatcher {

    private var tree: UiTree? = null

    /** Moves the watcher to [tree], leaving the previous one; `null` stops watching. */
    fun watch(tree: UiTree?) {
        // Re-watching the same tree would register the watcher twice.
        if (tree === this.tree) return
        // The old tree is left before switching so it stops forwarding input here.
        this.tree?.stopWatchingInput(this)
        this.tree = tree
        tree?.watchInput(this)
    }

    override fun onKey(event: KeyEvent) = bar.heard(event)

    override fun onPress(event: PointerEvent.Press) {
        bar.pressed()
        // An open menu handles its own outside presses; only the bare active bar is put down here.
        if (!bar.active || bar.open >= 0) return
        // A press outside the bar while it waits on the keyboard puts it down.
        val ours = barNode.node
        // A missing node or missing bounds counts as outside, so the bar still deactivates.
        if (ours?.boundsInRoot?.contains(event.position) != true) bar.deactivate()
    }
}
