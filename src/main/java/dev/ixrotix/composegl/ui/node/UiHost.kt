package dev.ixrotix.composegl.ui.node

import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.staticCompositionLocalOf
import dev.ixrotix.composegl.ui.animation.LocalClocks
import dev.ixrotix.composegl.ui.backend.UiBackend
import dev.ixrotix.composegl.ui.focus.LocalFocusManager
import dev.ixrotix.composegl.ui.input.GamepadEvent
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.BoxPolicy
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.layout.Viewport
import dev.ixrotix.composegl.ui.layout.localLayoutDirection
import dev.ixrotix.composegl.ui.skin.LocalSkin
import dev.ixrotix.composegl.ui.skin.Skin
import dev.ixrotix.composegl.ui.widget.PopupLayer
import dev.ixrotix.composegl.ui.widget.Popups
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** The backend of the host running this composition: its fonts, textures and platform services. */
val LocalUiBackend = staticCompositionLocalOf<UiBackend> { error("no UiHost is running this composition") }

/**
 * Runs a composition of UI on a [backend]: each [frame] advances the tree's clocks, recomposes
 * what changed, measures the tree to the backend's bounds and draws it onto the backend's canvas.
 *
 * Everything happens on the thread that calls [frame]: coroutines the composition starts are
 * queued and run there, and nothing is left running after [close].
 */
class UiHost(
    val backend: UiBackend,
    val skin: Skin = Skin.default,
    val layoutDirection: LayoutDirection = LayoutDirection.Ltr,
) {
    val tree = UiTree()

    /** The popups open over the content. */
    val popups = Popups()

    /**
     * The dispatcher only queues. Queued blocks run in drain, on the thread calling into the host,
     * never on their own.
     */
    private val queue = ArrayDeque<Runnable>()
    private val dispatcher = object : CoroutineDispatcher() {
        override fun dispatch(context: CoroutineContext, block: Runnable) {
            queue.addLast(block)
        }
    }
    private val frameClock = BroadcastFrameClock()

    /** What failed while recomposing, thrown to the caller of the call that ran it. */
    private var failure: Throwable? = null
    /**
     * An uncaught coroutine exception is kept in failure instead of thrown inside the dispatcher,
     * and drain rethrows it to the caller. Cancelling the scope's Job ends every coroutine started
     * in it.
     */
    private val scope = CoroutineScope(dispatcher + frameClock + Job() + CoroutineExceptionHandler { _, e -> failure = e })
    private val recomposer = Recomposer(scope.coroutineContext)
    private val composition = Composition(UiApplier(tree.root), recomposer)
    private val input = InputDispatcher(tree, backend.cursor)

    init {
        tree.root.measurePolicy = BoxPolicy(Alignment.TopStart)
        // launch only queues the recompose loop; the drain below starts it before the constructor
        // returns.
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        drain()
    }

    /** Composes [content] as the whole UI, replacing what was there. */
    fun setContent(content: @Composable () -> Unit) {
        composition.setContent {
            CompositionLocalProvider(
                LocalUiBackend provides backend,
                LocalClocks provides tree.clocks,
                LocalFocusManager provides tree.focus,
                localLayoutDirection provides layoutDirection,
                LocalSkin provides skin,
            ) {
                PopupLayer(popups, content)
            }
        }
        // Runs what setting the content queued, so a failure from it is thrown here rather than at
        // the next frame.
        drain()
    }

    /**
     * Runs one frame at [nanos], a monotonic time: time, recomposition, layout, then drawing. An
     * exception thrown while recomposing comes out of this call.
     */
    fun frame(nanos: Long) {
        // Clocks move first, so recomposition, layout and drawing all read this frame's time.
        tree.clocks.advance(nanos)
        tree.runWaiters()
        recompose(nanos)
        tree.focus.update()
        layout()
        val bounds = backend.bounds
        val canvas = backend.canvas
        canvas.begin(Viewport(bounds.width, bounds.height))
        tree.root.draw(canvas, bounds.left, bounds.top)
        canvas.end()
        tree.consumeChanges()
    }

    private fun recompose(nanos: Long) {
        // Announces state written outside a snapshot since the last frame, so the recomposer sees
        // it. sendFrame then resumes everything waiting on a frame, the recomposer included.
        Snapshot.sendApplyNotifications()
        drain()
        frameClock.sendFrame(nanos)
        drain()
        // What the frame's callbacks and the effects of a recomposition changed is composed in the
        // same frame, a few rounds at the most.
        for (round in 0 until 4) {
            Snapshot.sendApplyNotifications()
            drain()
            if (!recomposer.hasPendingWork) break
            frameClock.sendFrame(nanos)
            drain()
        }
    }

    private fun layout() {
        val bounds = backend.bounds
        // The root is measured exactly to the backend's size and placed at 0, 0. The bounds'
        // origin is added only when drawing.
        tree.root.measure(Constraints(bounds.width, bounds.width, bounds.height, bounds.height)).placeAt(0f, 0f)
    }

    /**
     * Takes a pointer event, in the surface's space, to the nodes under it, topmost first. Returns
     * whether one consumed it.
     */
    fun pointer(event: PointerEvent): Boolean {
        // Watchers hear every press, also one that closes a popup.
        if (event is PointerEvent.Press) tree.watched(event)
        // A press goes to the popups first; when they take it, the content never sees it.
        return (event is PointerEvent.Press && popups.pressed(event.position)) || input.pointer(event)
    }

    /** Takes a key event to the focused node and its ancestors. Returns whether one consumed it. */
    fun key(event: KeyEvent): Boolean = input.key(event)

    /** Takes a gamepad event to the focused node and its ancestors. Returns whether one consumed it. */
    fun gamepad(event: GamepadEvent): Boolean = input.gamepad(event)

    /** Disposes the composition and stops its coroutines. */
    fun close() {
        // The drains run the cleanup that disposing and cancelling queue, on this thread, so none
        // is left waiting after close.
        composition.dispose()
        recomposer.cancel()
        drain()
        scope.cancel()
        drain()
    }

    private fun drain() {
        // Blocks queued while draining run in the same loop. A failure is thrown once the queue is
        // empty, and it is cleared first so it is not thrown again.
        while (true) (queue.removeFirstOrNull() ?: break).run()
        failure?.let { failure = null; throw it }
    }
}
