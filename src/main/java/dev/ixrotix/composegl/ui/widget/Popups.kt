package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.BoxPolicy
import dev.ixrotix.composegl.ui.layout.Layout
import dev.ixrotix.composegl.ui.layout.localLayoutDirection
import dev.ixrotix.composegl.ui.modifier.FocusTrapElement
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.fillMaxSize
import dev.ixrotix.composegl.ui.node.UiApplier
import dev.ixrotix.composegl.ui.node.UiNode

/** Where a popup opens against its anchor. */
sealed interface PopupPosition {
    /** Below the anchor and exactly as wide, flipping above when there is more room there. */
    data object Below : PopupPosition

    /** Below the anchor from its start edge, as wide as its content. */
    data object BelowStart : PopupPosition

    /** Past the anchor's end side, top-aligned with it. */
    data object Beside : PopupPosition

    /** At [offset] in the anchor's own space. */
    data class At(val offset: Offset) : PopupPosition
}

/** The popups open on one popup layer, oldest first. */
class Popups {
    /**
     * A snapshot list, so PopupLayer recomposes its slots as popups open and close; the last entry
     * is the topmost.
     */
    internal val open: MutableList<PopupEntry> = mutableStateListOf()

    /**
     * A press at [position]: outside the topmost popup that closes on outside presses, it closes
     * that popup and is used up.
     */
    fun pressed(position: Offset): Boolean {
        // With no popup open, the press is left to the content.
        val top = open.lastOrNull() ?: return false
        // Only the top popup is checked; a press inside it, or one it doesn't close on, passes on.
        if (!top.closesOutside || top.contains(position)) return false
        top.outside()
        return true
    }
}

/** The popup layer of the content being composed, or null where there is none. */
val LocalPopups = staticCompositionLocalOf<Popups?> { null }

/** The popup layer of the content being composed; fails where no layer was set up. */
@Composable
fun requirePopups(): Popups = LocalPopups.current ?: error(
    "there is no popup layer here, so nothing can open a popup. Compose this content in a UiHost, " +
        "which sets one up, or wrap it in PopupLayer.",
)

/**
 * A layer over [content] in which popups open: fills the space it is given, with [popups]' open
 * popups above the content, newest on top.
 */
@Composable
fun PopupLayer(popups: Popups, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalPopups provides popups) {
        // Remembered, so the layer keeps one policy object across recompositions.
        val policy = remember { BoxPolicy(Alignment.TopStart) }
        Layout(Modifier.fillMaxSize().then(PopupLayerElement(popups)), "popups", policy) {
            content()
            // Keyed by entry, so each popup keeps its slot node when others open or close around
            // it.
            for (entry in popups.open) key(entry) { PopupSlot(entry) }
        }
    }
}

/** The node a popup's content hangs in, placed against its anchor by [PopupPlacement]. */
@Composable
private fun PopupSlot(entry: PopupEntry) {
    ComposeNode<UiNode, UiApplier>(
        factory = {
            UiNode("popup.slot").also {
                it.modifier = Modifier.fillMaxSize()
                it.measurePolicy = PopupPlacement(entry)
                // The popup's own root goes in as the slot's only child; its content is composed
                // in its own composition, not here.
                it.insertAt(0, entry.root)
                // The entry is given the node it hangs in.
                entry.slot = it
            }
        },
        update = {},
    )
}

/**
 * Opens [content] in the popup layer, against [anchor], as its own composition that keeps this
 * one's composition locals. A press outside it calls [onDismiss]. Its height is capped by
 * [maxHeight].
 */
@Composable
internal fun Popup(
    anchor: PopupAnchor,
    onDismiss: () -> Unit,
    maxHeight: Float = Float.POSITIVE_INFINITY,
    position: PopupPosition = PopupPosition.Below,
    content: @Composable () -> Unit,
) {
    val popups = requirePopups()
    val parent = rememberCompositionContext()
    // A new anchor or position makes a new entry, so the effect below closes the old popup and
    // opens a fresh one.
    val entry = remember(anchor, position) { PopupEntry(anchor, position, closesOutside = true) }
    val dismiss = rememberUpdatedState(onDismiss)
    val body = rememberUpdatedState(content)
    // Written on every recomposition, not only when the entry is made, so a changed cap or layout
    // direction reaches the open popup.
    entry.maxHeight = maxHeight
    entry.direction = localLayoutDirection.current
    DisposableEffect(entry) {
        // Goes through the updated state, so the latest onDismiss runs even though the effect
        // keeps its first lambdas.
        entry.dismiss = { dismiss.value() }
        entry.outside = { entry.dismiss() }
        // Containment is tested against the popup root's bounds in root space.
        entry.contains = { entry.root.boundsInRoot.contains(it) }
        entry.root.measurePolicy = BoxPolicy(Alignment.TopStart)
        // Tab, arrows and the d-pad stay among the popup's focusables while it is open.
        entry.root.modifier = Modifier.then(FocusTrapElement(true))
        // Joining the open list is what makes PopupLayer compose a slot for it and makes it the
        // topmost for presses.
        popups.open.add(entry)
        // A composition of its own over the popup root, parented to this one's context so the
        // content keeps this site's composition locals.
        val composition = Composition(UiApplier(entry.root), parent)
        // Reads the content through updated state, so recompositions here reach the popup without
        // recreating its composition.
        composition.setContent { body.value() }
        // The list, entry and composition are handed over so disposal can undo each of the steps
        // above.
        PopupDisposable(popups, entry, composition)
    }
}
