package dev.ixrotix.composegl.ui.focus

import androidx.compose.runtime.staticCompositionLocalOf
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.modifier.FocusOrderElement
import dev.ixrotix.composegl.ui.modifier.FocusRequesterElement
import dev.ixrotix.composegl.ui.modifier.FocusTrapElement
import dev.ixrotix.composegl.ui.modifier.FocusWithinElement
import dev.ixrotix.composegl.ui.modifier.FocusableElement
import dev.ixrotix.composegl.ui.node.UiNode
import dev.ixrotix.composegl.ui.node.UiTree
import kotlin.math.abs
import kotlin.math.max

/**
 * The focus of one [UiTree]: which node holds it and how it moves, along the traversal order
 * (the tree's order) or across the screen to the nearest focusable. It also keeps the stack of
 * back handlers `OnBack` registers. Reach it as the tree's `focus`, or through [LocalFocusManager].
 */
class FocusManager internal constructor(private val tree: UiTree) {
    /** The node holding focus, or `null`. */
    var focused: UiNode? = null
        /**
         * Only focus() writes this, so the chain, the state and the within handlers stay in step
         * with it.
         */
        private set

    /** [focused] and its ancestors as they were when it took focus, told again when it goes. */
    private var chain: List<UiNode> = emptyList()

    /** The InteractionState [focused] had when it took focus, told when it goes even if its element changed. */
    private var state: InteractionState? = null

    /** Focusables already seen, so each takes its initial focus on its first frame only. */
    private val seen = HashSet<UiNode>()

    /**
     * A stack: the last handler added is the innermost, and back() runs only that one.
     */
    private val backs = ArrayList<() -> Unit>()

    /**
     * Moves focus one step [direction]: an explicit [FocusOrderElement] link wins; otherwise Next and
     * Previous follow the tree's order, wrapping, and the four ways go to the nearest focusable that
     * way. Inside a [FocusTrapElement] the move stays in the trap. Returns whether focus moved.
     */
    fun move(direction: FocusDirection): Boolean {
        val from = focused
        // The last order element on the chain wins. A link whose requester has no live target
        // falls through to the usual search, but a live target ends the move with focus()'s
        // answer.
        from?.resolved?.all<FocusOrderElement>()?.lastOrNull()?.linkTo(direction)?.target()?.let { return focus(it) }
        // The nearest enabled trap from the focused node upward, the node itself included. With
        // nothing focused, the whole tree is searched.
        val scope = from?.lineage()?.firstOrNull { n -> n.resolved.all<FocusTrapElement>().any { it.enabled } } ?: tree.root
        val candidates = ArrayList<UiNode>()
        // Candidates come in tree order, which is the Next/Previous order.
        scope.forEach { if (it.isFocusable) candidates += it }
        val to = when {
            candidates.isEmpty() -> null
            direction == FocusDirection.Next || direction == FocusDirection.Previous -> {
                // This is -1 when nothing is focused or the holder is outside the scope. Next then
                // starts at the first candidate and Previous at the last.
                val at = candidates.indexOf(from)
                val step = if (direction == FocusDirection.Next) 1 else -1
                when {
                    // Adding size keeps the index non-negative before the modulo. With 3
                    // candidates, Previous from index 0 gives (0 - 1 + 3) % 3 = 2.
                    at >= 0 -> candidates[(at + step + candidates.size) % candidates.size]
                    step > 0 -> candidates.first()
                    else -> candidates.last()
                }
            }
            // A directional move with nothing focused starts at the first focusable.
            from == null -> candidates.first()
            else -> nearest(from.boundsInRoot, candidates.filter { it !== from }, direction)
        }
        // When the move lands back on the holder, such as Next with one candidate, it reports
        // false, even though focus() would return true.
        return to != null && to !== from && focus(to)
    }

    /**
     * Gives focus to [node] when it is an enabled focusable of this tree, or clears it for `null`.
     * The old holder's and the new one's InteractionState and the [FocusWithinElement]s between
     * them are told. Returns whether [node] holds focus afterwards.
     */
    internal fun focus(node: UiNode?): Boolean {
        // Refuses a node from another tree or without an enabled focusable. A null node always
        // passes, since it clears focus.
        if (node != null && (node.tree !== tree || !node.isFocusable)) return false
        // Re-focusing the holder, or clearing when nothing is held, notifies no one.
        if (node === focused) return true
        val old = chain
        val new = node?.lineage() ?: emptyList()
        // The order is: the old state unfocuses, left ancestors hear false, the new state focuses,
        // then entered ancestors hear true, root first. Ancestors shared by both chains hear
        // nothing.
        state?.unfocus()
        focused = node
        chain = new
        state = node?.focusable?.state
        for (left in old) if (left !in new) left.within(false)
        state?.focus()
        for (entered in new.asReversed()) if (entered !in old) entered.within(true)
        return true
    }

    /** Once a frame, after composition: binds requesters, grants initial focus, drops a holder that stopped being focusable. */
    internal fun update() {
        // Skipped on frames where the tree reports no changes. A requester is then bound only on a
        // frame that has some.
        if (!tree.hasChanges) return
        // Run before the walk below, so a holder that lost its focusable cannot block an initial
        // focus.
        if (focused?.isFocusable == false) focus(null)
        tree.root.forEach { node ->
            for (element in node.resolved.all<FocusRequesterElement>()) element.requester.bind(node)
            val focusable = node.focusable
            // seen.add is true only the first time a node is seen with an enabled focusable. If
            // several nodes ask for initial focus in one walk, the last in tree order keeps it.
            if (focusable != null && seen.add(node) && focusable.initial) focus(node)
        }
    }

    /** [node] is leaving the tree: focus held there is given up. */
    internal fun detached(node: UiNode) {
        // Forgetting the node lets it take initial focus again if it is attached anew.
        seen.remove(node)
        if (node === focused) focus(null)
    }

    internal fun addBack(back: () -> Unit) {
        backs += back
    }

    internal fun removeBack(back: () -> Unit) {
        // Removes by equality, so the same function instance that was added must be passed.
        backs.remove(back)
    }

    /** Runs the innermost back handler. Returns whether there was one. */
    internal fun back(): Boolean {
        // Handlers are not popped; the one that runs stays registered until removeBack.
        val back = backs.lastOrNull() ?: return false
        back()
        return true
    }

    /** The candidate nearest [from] that way: one in line first, then the smallest gap, then the least off-line. */
    private fun nearest(from: Rect, candidates: List<UiNode>, direction: FocusDirection): UiNode? {
        // In the turned space the move always points right. For a move left, a rectangle spanning
        // 10..30 on x becomes -30..-10.
        val start = from.facing(direction)
        return candidates
            .map { it to it.boundsInRoot.facing(direction) }
            .filter { (_, r) -> r.left + r.right > start.left + start.right }
            .minWithOrNull(
                compareBy<Pair<UiNode, Rect>>(
                    { (_, r) -> r.top >= start.bottom || r.bottom <= start.top },
                    { (_, r) -> max(0f, r.left - start.right) },
                    { (_, r) -> abs(r.top + r.bottom - start.top - start.bottom) },
                ),
            )?.first
    }

    private fun FocusOrderElement.linkTo(direction: FocusDirection): FocusRequester? = when (direction) {
        FocusDirection.Up -> up
        FocusDirection.Down -> down
        FocusDirection.Left -> left
        FocusDirection.Right -> right
        FocusDirection.Next -> next
        FocusDirection.Previous -> previous
    }

    /**
     * The parameter shadows the manager's focused property inside this function.
     */
    private fun UiNode.within(focused: Boolean) {
        for (element in resolved.all<FocusWithinElement>()) element.handler.onFocusWithin(focused)
    }
}

/** The focus of the tree running this composition. */
val LocalFocusManager = staticCompositionLocalOf<FocusManager> { error("no UiHost is running this composition") }

/** Moves focus to [node] when it is an enabled focusable in a tree; does nothing for `null`. Returns whether it holds focus. */
fun focusOnNode(node: UiNode?): Boolean = node?.tree?.focus?.focus(node) ?: false

/** This node, then each of its ancestors up to the root. */
internal fun UiNode.lineage(): List<UiNode> = generateSequence(this) { it.parent }.toList()

/** The node's enabled [FocusableElement], the last of its chain, or `null`. */
private val UiNode.focusable: FocusableElement?
    get() = resolved.all<FocusableElement>().lastOrNull()?.takeIf { it.enabled }

/**
 * A focusable whose element is disabled counts as not focusable.
 */
private val UiNode.isFocusable: Boolean get() = focusable != null

/** [this] turned so that [direction] points right: x runs that way and y across it. */
private fun Rect.facing(direction: FocusDirection): Rect = when (direction) {
    FocusDirection.Left -> Rect(-right, top, -left, bottom)
    // Swaps the axes so that downward, which is +y, becomes +x.
    FocusDirection.Down -> Rect(top, left, bottom, right)
    // Negates y and swaps the axes, so upward becomes +x.
    FocusDirection.Up -> Rect(-bottom, left, -top, right)
    else -> this
}
