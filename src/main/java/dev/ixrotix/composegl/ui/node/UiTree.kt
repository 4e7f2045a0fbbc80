package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.animation.Clocks
import dev.ixrotix.composegl.ui.focus.FocusManager
import dev.ixrotix.composegl.ui.input.FrameWaiter
import dev.ixrotix.composegl.ui.input.InputWatcher
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.PointerEvent

/**
 * Owns the [UiNode] tree together with its shared [clocks], change tracking,
 * frame waiters and input watchers.
 */
class UiTree(val root: UiNode = UiNode("root")) {
    private var changed = true
    private var redrawn = false

    /** When enabled, invalidations and redraws note the node that caused them. */
    var countChanges = false
    private var changeWatchers = 0

    /**
     * Whether the last [consumeChanges] found only redraw requests and no
     * other change.
     */
    internal var onlyRedrawn = false
        private set

    init {
        // Links the root to this tree at construction, before clocks and the watcher lists are set
        // up.
        root.becomeRootOf(this)
    }

    var clocks = Clocks()
        internal set

    /** Which node holds focus, and how it moves. */
    val focus = FocusManager(this)

    private val waiting = ArrayList<FrameWaiter>(2)
    private val watchers = ArrayList<InputWatcher>(1)

    /** Nodes watching pointer events. */
    private val watchingPointer = ArrayList<UiNode>(0)

    /**
     * Marks the tree changed without naming the node that caused it.
     */
    fun invalidate() {
        changed = true
    }

    /** Marks the tree changed on behalf of [node]'s own key/content change. */
    internal fun invalidate(node: UiNode) {
        changed = true
        // Change notes are taken only while counting, stamped with the current frame time.
        if (counting) node.noteChange(clocks.frameNanos, false)
    }

    /**
     * As [invalidate], but only requests a redraw on behalf of [node].
     */
    internal fun redraw(node: UiNode) {
        // Sets redrawn, not changed, so consumeChanges can tell a redraw-only frame apart.
        redrawn = true
        if (counting) node.noteChange(clocks.frameNanos, true)
    }

    /**
     * Counting stays on while countChanges is set or at least one watcher remains.
     */
    val counting: Boolean get() = countChanges || changeWatchers > 0

    /**
     * Adds a watcher that turns on change counting; undone by
     * [stopWatchingChanges].
     */
    fun watchChanges() {
        changeWatchers++
    }

    fun stopWatchingChanges() {
        // Guarded so extra stop calls can't drive the count negative and block later watchers.
        if (changeWatchers > 0) changeWatchers--
    }

    /** Clears the change counts of every node. */
    fun resetChangeCounts() {
        root.forEach { it.forgetChanges() }
    }

    /**
     * Clears and returns whether any part of the tree changed since the last
     * call. A redraw request also counts as a change.
     *
     * If only a redraw was requested, [onlyRedrawn] is left true.
     */
    fun consumeChanges(): Boolean {
        // Reads both flags before clearing them so the result reports everything since the last
        // call.
        val any = changed || redrawn
        // True only for a redraw with no content change; any invalidate since the last call makes
        // it false.
        onlyRedrawn = redrawn && !changed
        changed = false
        redrawn = false
                return any
    }

    /** Peeks at the changed state without consuming it. */
    val hasChanges: Boolean get() = changed || redrawn

    /** Registers [waiter] to be called on every frame. */
    internal fun wait(waiter: FrameWaiter) {
        // Duplicate registration is ignored, so a waiter runs at most once per frame.
        if (waiter !in waiting) waiting.add(waiter)
    }

    internal fun stopWaiting(waiter: FrameWaiter) {
        waiting.remove(waiter)
    }

    /**
     * Calls every registered waiter with the current [clocks].
     */
    internal fun runWaiters() {
        if (waiting.isEmpty()) return
        // Copy first so a waiter may register or unregister during its callback.
        val ready = waiting.toList()
        for (waiter in ready) waiter.onFrame(clocks)
    }

    /** Registers [watcher] for key and press events. */
    internal fun watchInput(watcher: InputWatcher) {
        if (watcher !in watchers) watchers.add(watcher)
    }

    internal fun stopWatchingInput(watcher: InputWatcher) {
        watchers.remove(watcher)
    }

    /** Passes one key event to every watcher. */
    internal fun watched(event: KeyEvent) {
        if (watchers.isEmpty()) return
        // Iterates a copy so a watcher may register or unregister during onKey.
        for (watcher in watchers.toList()) watcher.onKey(event)
    }

    /** Passes one pointer press to every watcher. */
    internal fun watched(event: PointerEvent.Press) {
        if (watchers.isEmpty()) return
        // Same copy as for keys, so onPress callbacks may change the watcher list.
        for (watcher in watchers.toList()) watcher.onPress(event)
    }

    /** Nodes that watch pointer events. */
    internal val pointerWatchers: List<UiNode> get() = watchingPointer

    /** Notes that [node] now watches pointer events. */
    internal fun watchPointer(node: UiNode) {
        // Each node is listed once however often it asks to watch.
        if (node !in watchingPointer) watchingPointer.add(node)
    }

    /** Forgets [node] as a pointer watcher. */
    internal fun stopWatchingPointer(node: UiNode) {
        watchingPointer.remove(node)
    }

    // for debugging
    override fun toString(): String = root.debugTree()
}
