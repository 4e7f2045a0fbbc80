package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.animation.Follower
import dev.ixrotix.composegl.ui.animation.SizeVectoriser
import dev.ixrotix.composegl.ui.effect.ShaderEffect
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Baseline
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Intrinsic
import dev.ixrotix.composegl.ui.layout.IntrinsicMeasurable
import dev.ixrotix.composegl.ui.layout.LayoutData
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.layout.MeasurePass
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureScope
import dev.ixrotix.composegl.ui.layout.OnceMeasurable
import dev.ixrotix.composegl.ui.layout.Placeable
import dev.ixrotix.composegl.ui.layout.absolute
import dev.ixrotix.composegl.ui.modifier.AnimateContentSizeElement
import dev.ixrotix.composegl.ui.modifier.BackgroundElement
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.SkewElement
import dev.ixrotix.composegl.ui.modifier.SkinBackgroundElement
import kotlin.math.tan

/**
 * Sentinel frame time meaning that nothing has been recorded.
 */
const val NeverChanged: Long = Long.MIN_VALUE

// Change kinds: recomposition and redraw.
private const val ComposeKind: Int = 1
/**
 * Distinct from ComposeKind so the two change kinds stay apart.
 */
private const val RedrawKind: Int = 2

/**
 * One node of the UI tree: a [measurePolicy] over its [children], decorated by its [modifier], and
 * optionally drawing itself through [draw]. Positions are in the parent's content space: the
 * parent's box inset by its padding.
 */
class UiNode(val name: String) : IntrinsicMeasurable {
    var parent: UiNode? = null
        private set

    private val kids = ArrayList<UiNode>()
    val children: List<UiNode> get() = kids

    /** The tree this node belongs to, or null while it is not attached to one. */
    var tree: UiTree? = null
        private set

    var modifier: Modifier = Modifier
        set(value) {
            if (field == value) return
            field = value
            resolved = Resolved.of(value)
            tree?.invalidate(this)
        }

    /** The folded data of [modifier]'s elements. */
    var resolved: Resolved = Resolved.None
        private set

    var measurePolicy: MeasurePolicy = MeasurePolicy.Empty
        set(value) {
            if (field == value) return
            field = value
            tree?.invalidate(this)
        }

    /** What the node itself draws, over its backgrounds and under its children, in its content box. */
    var draw: ((UiCanvas, Rect) -> Unit)? = null
        set(value) {
            field = value
            tree?.redraw(this)
        }

    var layoutDirection: LayoutDirection = LayoutDirection.Ltr
        set(value) {
            if (field == value) return
            field = value
            tree?.invalidate(this)
        }

    /** Position in the parent's content space, as last placed. */
    var x = 0f
        private set
    var y = 0f
        private set
    var width = 0f
        private set
    var height = 0f
        private set
    var firstBaseline = Float.NaN
        private set
    var lastBaseline = Float.NaN
        private set

    /** Where the content box starts inside the node's own box. */
    private var contentX = 0f
    private var contentY = 0f

    private val scope = MeasureScope()
    internal val measurable = OnceMeasurable(this)
    private val placeable = NodePlaceable()

    /** Where the size has got to under animateContentSize, while the node has one. */
    private var shownSize: Follower<Size>? = null

    // Change notes, kept while the tree counts changes.
    var changeCount = 0
        private set
    var redrawCount = 0
        private set
    private var lastChange = NeverChanged
    private var lastKind = 0

    override val layoutData: LayoutData get() = measurable.refresh().layoutData

    internal fun becomeRootOf(tree: UiTree) = attach(tree)

    fun insertAt(index: Int, child: UiNode) {
        check(child.parent == null) { "${child.name} already has a parent, ${child.parent?.name}" }
        kids.add(index, child)
        child.parent = this
        tree?.let { child.attach(it) }
        tree?.invalidate(this)
    }

    fun removeAt(index: Int, count: Int) {
        val gone = kids.subList(index, index + count)
        for (child in gone) {
            child.parent = null
            child.detach()
        }
        gone.clear()
        tree?.invalidate(this)
    }

    fun move(from: Int, to: Int, count: Int) {
        val destination = if (from > to) to else to - count
        val moving = kids.subList(from, from + count)
        val copy = moving.toList()
        moving.clear()
        kids.addAll(destination, copy)
        tree?.invalidate(this)
    }

    private fun attach(tree: UiTree) {
        this.tree = tree
        for (child in kids) child.attach(tree)
    }

    private fun detach() {
        tree?.stopWatchingPointer(this)
        tree?.focus?.detached(this)
        tree = null
        for (child in kids) child.detach()
    }

    /** Runs [action] on this node and then every node below it, parents first. */
    fun forEach(action: (UiNode) -> Unit) {
        action(this)
        for (child in kids) child.forEach(action)
    }

    internal fun noteChange(frameNanos: Long, redraw: Boolean) {
        if (redraw) redrawCount++ else changeCount++
        lastChange = frameNanos
        lastKind = if (redraw) RedrawKind else ComposeKind
    }

    fun forgetChanges() {
        changeCount = 0
        redrawCount = 0
        lastChange = NeverChanged
        lastKind = 0
    }

    /** The subtree, one node a line, indented by depth, with each node's box and change counts. */
    fun debugTree(): String = buildString { debugTree(this, 0) }

    private fun debugTree(out: StringBuilder, depth: Int) {
        out.append("  ".repeat(depth)).append(name)
            .append(" (").append(x).append(", ").append(y).append(") ")
            .append(width).append('x').append(height)
        if (lastKind != 0) {
            out.append(" changed ").append(changeCount).append(", redrawn ").append(redrawCount)
                .append(if (lastKind == RedrawKind) ", last a redraw at " else ", last a change at ").append(lastChange)
        }
        out.append('\n')
        for (child in kids) child.debugTree(out, depth + 1)
    }

    /** Measures the node under [constraints], with its modifiers applied, and places its children. */
    internal fun measure(constraints: Constraints): Placeable {
        val r = resolved
        val outer = r.constrain(constraints)
        val padding = r.padding
        val inner = Constraints(
            (outer.minWidth - padding.horizontal).coerceAtLeast(0f),
            (outer.maxWidth - padding.horizontal).coerceAtLeast(0f),
            (outer.minHeight - padding.vertical).coerceAtLeast(0f),
            (outer.maxHeight - padding.vertical).coerceAtLeast(0f),
        )
        scope.layoutDirection = layoutDirection
        val pass = MeasurePass()
        val measurables = kids.map { it.measurable.begin(pass) }
        val result = with(measurePolicy) { scope.measure(measurables, inner) }

        // Space kept before and after a baseline pushes the content down and the bottom out.
        var above = 0f
        var below = 0f
        for (keep in r.baselinePadding) {
            val baseline = if (keep.baseline == Baseline.First) result.firstBaseline else result.lastBaseline
            if (baseline.isNaN()) continue
            above = maxOf(above, keep.before - (padding.top + baseline))
            below = maxOf(below, keep.after - (result.height + padding.bottom - baseline))
        }
        val measuredWidth = outer.constrainWidth(result.width + padding.horizontal)
        val measuredHeight = outer.constrainHeight(result.height + padding.vertical + above + below)
        contentX = padding.left + r.contentOffset.x
        contentY = padding.top + above + r.contentOffset.y
        firstBaseline = result.firstBaseline + padding.top + above
        lastBaseline = result.lastBaseline + padding.top + above
        result.placeChildren()
        val shown = animatedSize(r.contentSize, outer, measuredWidth, measuredHeight)
        val shownWidth = shown?.width ?: measuredWidth
        val shownHeight = shown?.height ?: measuredHeight
        if (shownWidth != width || shownHeight != height) {
            width = shownWidth
            height = shownHeight
            val size = Size(width, height)
            for (handler in r.sizeChanged) handler.onSizeChanged(size)
        }
        return placeable
    }

    /**
     * Under [element], the size shown for a node measured at [width] by [height]: where it has got
     * to on its way there, within [outer], with the content moved inside it by the element's
     * alignment. `null` without an element.
     */
    private fun animatedSize(element: AnimateContentSizeElement?, outer: Constraints, width: Float, height: Float): Size? {
        val tree = tree
        if (element == null || tree == null) {
            shownSize = null
            return null
        }
        val follower = shownSize ?: Follower(SizeVectoriser).also { shownSize = it }
        val size = follower.follow(Size(width, height), element.spec, element.clock, tree.clocks)
        // Moving asks for the next frame.
        if (follower.moving) tree.invalidate()
        val shownWidth = outer.constrainWidth(size.width)
        val shownHeight = outer.constrainHeight(size.height)
        val alignment = Alignment(absolute(element.alignment.horizontal, layoutDirection), element.alignment.vertical)
        val dy = alignment.yIn(shownHeight, height)
        contentX += alignment.xIn(shownWidth, width)
        contentY += dy
        firstBaseline += dy
        lastBaseline += dy
        return Size(shownWidth, shownHeight)
    }

    override fun minIntrinsicWidth(height: Float) = intrinsicOf(Intrinsic.MinWidth, height)
    override fun maxIntrinsicWidth(height: Float) = intrinsicOf(Intrinsic.MaxWidth, height)
    override fun minIntrinsicHeight(width: Float) = intrinsicOf(Intrinsic.MinHeight, width)
    override fun maxIntrinsicHeight(width: Float) = intrinsicOf(Intrinsic.MaxHeight, width)

    /** The node's answer to [kind]: a fixed size where its modifiers give one, else its content's plus padding. */
    private fun intrinsicOf(kind: Intrinsic, other: Float): Float {
        val r = resolved
        (if (kind.width) r.width else r.height)?.let { return it }
        val across = if (kind.width) r.padding.vertical else r.padding.horizontal
        val along = if (kind.width) r.padding.horizontal else r.padding.vertical
        val measurables = kids.map { it.measurable.refresh() }
        val innerOther = (other - across).coerceAtLeast(0f)
        scope.layoutDirection = layoutDirection
        val content = with(measurePolicy) {
            when (kind) {
                Intrinsic.MinWidth -> scope.minIntrinsicWidth(measurables, innerOther)
                Intrinsic.MaxWidth -> scope.maxIntrinsicWidth(measurables, innerOther)
                Intrinsic.MinHeight -> scope.minIntrinsicHeight(measurables, innerOther)
                Intrinsic.MaxHeight -> scope.maxIntrinsicHeight(measurables, innerOther)
            }
        }
        return r.clampIntrinsic(kind.width, content + along)
    }

    private inner class NodePlaceable : Placeable() {
        override val width: Float get() = this@UiNode.width
        override val height: Float get() = this@UiNode.height
        override val firstBaseline: Float get() = this@UiNode.firstBaseline
        override val lastBaseline: Float get() = this@UiNode.lastBaseline

        override fun placeAt(x: Float, y: Float) {
            this@UiNode.x = x
            this@UiNode.y = y
            for (handler in resolved.placed) handler.onPlaced(this@UiNode)
        }
    }

    /** This node's box in [ancestor]'s own space (its box, not its content box). */
    fun boundsIn(ancestor: UiNode): Rect {
        var left = 0f
        var top = 0f
        var node = this
        while (node !== ancestor) {
            val up = node.parent ?: break
            left += node.x + up.contentX
            top += node.y + up.contentY
            node = up
        }
        return Rect(left, top, left + width, top + height)
    }

    /** [offset] in this node's space, taken into [ancestor]'s. */
    fun pointIn(ancestor: UiNode, offset: Offset): Offset {
        val bounds = boundsIn(ancestor)
        return Offset(bounds.left + offset.x, bounds.top + offset.y)
    }

    /** This node's box in the root's space, which is the surface's. */
    val boundsInRoot: Rect
        get() {
            var root = this
            while (true) root = root.parent ?: break
            return boundsIn(root).translate(root.x, root.y)
        }

    /** Draws the node and its subtree onto [canvas], its parent's content box starting at ([left], [top]). */
    fun draw(canvas: UiCanvas, left: Float = 0f, top: Float = 0f) {
        val r = resolved
        val bounds = placementShifted(Rect(left + x, top + y, left + x + width, top + y + height))
        if (r.alpha != 1f) canvas.pushAlpha(r.alpha)
        val skew = r.skew
        val effect = r.effect
        if (skew != null) {
            val layer = canvas.layer(bounds) { drawThrough(canvas, bounds, effect) }
            if (layer == null) drawThrough(canvas, bounds, effect) else canvas.drawLayerOnto(layer, bounds, skewed(bounds, skew))
        } else {
            drawThrough(canvas, bounds, effect)
        }
        if (r.alpha != 1f) canvas.popAlpha()
    }

    private fun drawThrough(canvas: UiCanvas, bounds: Rect, effect: ShaderEffect?) {
        if (effect == null) return drawContent(canvas, bounds)
        val layer = canvas.layer(bounds) { drawContent(canvas, bounds) }
        if (layer == null) drawContent(canvas, bounds) else canvas.drawLayer(layer, bounds, effect)
    }

    private fun drawContent(canvas: UiCanvas, bounds: Rect) {
        val r = resolved
        r.camera?.drawBackground(canvas, bounds)
        for (background in r.backgrounds) when (background) {
            is BackgroundElement -> canvas.rect(bounds, background.colour, background.corners)
            is SkinBackgroundElement -> background.drawable.drawInto(canvas, bounds, background.tint)
        }
        if (r.clip) canvas.pushClip(bounds)
        val originX = bounds.left + contentX
        val originY = bounds.top + contentY
        draw?.invoke(canvas, Rect(originX, originY, bounds.right - r.padding.right, bounds.bottom - r.padding.bottom))
        val camera = r.camera
        if (camera != null) {
            val zoom = camera.zoom
            canvas.pushTransform(zoom, originX * (1f - zoom) - camera.panX(zoom), originY * (1f - zoom) - camera.panY(zoom), camera.textZoom)
        }
        for (child in drawOrder) child.draw(canvas, originX, originY)
        if (camera != null) canvas.popTransform()
        if (r.clip) canvas.popClip()
        for (front in r.inFront) front.draw(canvas, bounds)
    }

    /** The children in the order they are drawn, lowest z-index first; hit-testing reads it backwards. */
    internal val drawOrder: List<UiNode>
        get() = if (kids.any { it.resolved.zIndex != 0f }) kids.sortedWith(ZIndexComparator<UiNode>()) else kids

    /** The four corners of [bounds] skewed about the element's origin: top-left, top-right, bottom-right, bottom-left. */
    private fun skewed(bounds: Rect, skew: SkewElement): FloatArray {
        val originX = bounds.left + skew.origin.xIn(bounds.width, 0f)
        val originY = bounds.top + skew.origin.yIn(bounds.height, 0f)
        val tanX = tan(Math.toRadians(skew.x.toDouble())).toFloat()
        val tanY = tan(Math.toRadians(skew.y.toDouble())).toFloat()
        val corners = floatArrayOf(
            bounds.left, bounds.top, bounds.right, bounds.top,
            bounds.right, bounds.bottom, bounds.left, bounds.bottom,
        )
        for (i in 0 until 4) {
            val px = corners[i * 2]
            val py = corners[i * 2 + 1]
            corners[i * 2] = px + (py - originY) * tanX
            corners[i * 2 + 1] = py + (px - originX) * tanY
        }
        return corners
    }

    override fun toString(): String = "UiNode($name)"
}
