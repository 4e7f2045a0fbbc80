/*
 * Folds a node's modifier chain once into fields and lists that measuring, placing and drawing
 * read without walking the chain again. Most single-value elements overwrite, so the last one in
 * the chain wins. Alpha multiplies, padding and content offset accumulate with plus, and the fixed
 * width and height keep the first value given. Sizing elements are kept in chain order: constrain
 * folds them left to right, and clampIntrinsic folds only the SizeInElement bounds over an
 * intrinsic size. The bare Modifier maps to the shared None.
 */
package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.effect.ShaderEffect
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.Padding
import dev.ixrotix.composegl.ui.layout.PlacedHandler
import dev.ixrotix.composegl.ui.layout.SizeChangedHandler
import dev.ixrotix.composegl.ui.modifier.AlignElement
import dev.ixrotix.composegl.ui.modifier.AlphaElement
import dev.ixrotix.composegl.ui.modifier.AnimateContentSizeElement
import dev.ixrotix.composegl.ui.modifier.AnimatePlacementElement
import dev.ixrotix.composegl.ui.modifier.AspectRatioElement
import dev.ixrotix.composegl.ui.modifier.BackgroundElement
import dev.ixrotix.composegl.ui.modifier.BaselinePaddingElement
import dev.ixrotix.composegl.ui.modifier.ClipElement
import dev.ixrotix.composegl.ui.modifier.DrawInFrontElement
import dev.ixrotix.composegl.ui.modifier.EffectElement
import dev.ixrotix.composegl.ui.modifier.FillElement
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.PaddingElement
import dev.ixrotix.composegl.ui.modifier.PlacedElement
import dev.ixrotix.composegl.ui.modifier.PlacementAnimation
import dev.ixrotix.composegl.ui.modifier.PlacementFrame
import dev.ixrotix.composegl.ui.modifier.PlacementFrameElement
import dev.ixrotix.composegl.ui.modifier.SizeChangedElement
import dev.ixrotix.composegl.ui.modifier.SizeElement
import dev.ixrotix.composegl.ui.modifier.SizeInElement
import dev.ixrotix.composegl.ui.modifier.SkewElement
import dev.ixrotix.composegl.ui.modifier.SkinBackgroundElement
import dev.ixrotix.composegl.ui.modifier.WeightElement
import dev.ixrotix.composegl.ui.modifier.ZIndexElement

/**
 * A node's modifier chain folded into what measuring, placing and drawing read. The sizing
 * elements stay in chain order, each narrowing the constraints the one before it left.
 */
class Resolved private constructor(val elements: List<Modifier.Element>) {
    /**
     * The last WeightElement's weight, or null when the chain holds none.
     */
    var weight: Float? = null
        private set
    var alignment: Alignment? = null
        private set
    val layoutId: Any? = null
    val worldPosition: Offset? = null
    var zIndex = 0f
        private set
    /**
     * The product of every AlphaElement's alpha, so two of 0.5 give 0.25; it stays 1 with none.
     */
    var alpha = 1f
        private set
    var clip = false
        private set
    /**
     * Every PaddingElement's padding added with plus, in chain order, starting from Padding.None.
     */
    var padding = Padding.None
        private set
    var contentOffset = Offset.Zero
        private set
    var skew: SkewElement? = null
        private set
    var effect: ShaderEffect? = null
        private set
    var camera: ContentCamera? = null
        private set
    /** The last animateContentSize, animatePlacement and placementFrame of the chain. */
    internal var contentSize: AnimateContentSizeElement? = null
        private set
    /**
     * placementShifted returns the bounds it is given unchanged while this is null.
     */
    internal var placement: PlacementAnimation? = null
        private set
    /**
     * When this is non-null, placementShifted stops its upward walk at this node and measures an
     * animated descendant's place against it.
     */
    internal var placementFrame: PlacementFrame? = null
        private set

    /** The first fixed width and height a [SizeElement] gives, which win over what is inside them. */
    var width: Float? = null
        private set
    var height: Float? = null
        private set

    /**
     * The order matters: constrain and clampIntrinsic fold over this list, so moving an element
     * changes which constraints it narrows.
     */
    internal val sizing = ArrayList<Modifier.Element>(0)
    /**
     * Holds both BackgroundElement and SkinBackgroundElement in chain order, which is why it is
     * typed as a plain Modifier.Element.
     */
    internal val backgrounds = ArrayList<Modifier.Element>(0)
    internal val inFront = ArrayList<DrawInFrontElement>(0)
    internal val baselinePadding = ArrayList<BaselinePaddingElement>(0)
    internal val placed = ArrayList<PlacedHandler>(0)
    internal val sizeChanged = ArrayList<SizeChangedHandler>(0)

    init {
        // An element that matches no branch is kept only in elements, where all() can still reach
        // it.
        for (element in elements) when (element) {
            is WeightElement -> weight = element.weight
            is AlignElement -> alignment = element.alignment
            is ZIndexElement -> zIndex = element.zIndex
            is AlphaElement -> alpha *= element.alpha
            is ClipElement -> clip = true
            is PaddingElement -> {
                // The content offset accumulates together with the padding, so nested paddings
                // shift content by their sum.
                padding += element.padding
                contentOffset += element.contentOffset
            }
            is SkewElement -> skew = element
            is EffectElement -> effect = element.effect
            is CameraElement -> camera = element.camera
            is AnimateContentSizeElement -> contentSize = element
            is AnimatePlacementElement -> placement = element.animation
            is PlacementFrameElement -> placementFrame = element.frame
            is BackgroundElement, is SkinBackgroundElement -> backgrounds += element
            is DrawInFrontElement -> inFront += element
            is BaselinePaddingElement -> baselinePadding += element
            is PlacedElement -> placed += element.handler
            is SizeChangedElement -> sizeChanged += element.handler
            is SizeElement -> {
                // A later SizeElement does not change width or height here, but it still narrows
                // the constraints through sizing.
                if (width == null) width = element.width
                if (height == null) height = element.height
                sizing += element
            }
            is FillElement, is SizeInElement, is AspectRatioElement -> sizing += element
        }
    }

    /** The elements of type [T], in chain order. */
    inline fun <reified T> all(): List<T> = elements.filterIsInstance<T>()

    /** [constraints] narrowed by each sizing element in turn. */
    internal fun constrain(constraints: Constraints): Constraints = sizing.fold(constraints) { c, element ->
        when (element) {
            is FillElement -> tight(
                c,
                element.widthFraction?.takeIf { c.hasBoundedWidth }?.let { c.maxWidth * it },
                element.heightFraction?.takeIf { c.hasBoundedHeight }?.let { c.maxHeight * it },
            )
            is SizeElement -> tight(c, element.width, element.height)
            is SizeInElement -> Constraints(
                c.constrainWidth(element.minWidth ?: c.minWidth),
                c.constrainWidth(element.maxWidth ?: c.maxWidth),
                c.constrainHeight(element.minHeight ?: c.minHeight),
                c.constrainHeight(element.maxHeight ?: c.maxHeight),
            )
            is AspectRatioElement -> aspect(c, element)
            else -> c
        }
    }

    /** An intrinsic [size] pulled into the bounds the chain's [SizeInElement]s set. */
    internal fun clampIntrinsic(width: Boolean, size: Float): Float = sizing.fold(size) { s, element ->
        if (element !is SizeInElement) s else {
            // A missing bound leaves that side open, at 0 below and infinity above. For example,
            // 300 under maxWidth 200 and then minWidth 250 becomes 200 and then 250.
            val min = (if (width) element.minWidth else element.minHeight) ?: 0f
            val max = (if (width) element.maxWidth else element.maxHeight) ?: Float.POSITIVE_INFINITY
            s.coerceIn(min, max)
        }
    }

    companion object {
        /**
         * A shared instance with every list empty and every field at its default, used for the
         * empty modifier.
         */
        val None = Resolved(emptyList())

        /**
         * Comparing by identity with the Modifier companion skips the fold for an empty chain;
         * otherwise foldIn collects the elements into a fresh list.
         */
        fun of(modifier: Modifier): Resolved =
            if (modifier === Modifier) None else Resolved(modifier.foldIn(ArrayList()) { list, e -> list.apply { add(e) } })

        /**
         * A null side keeps the range that c already had; a given size is passed through c's
         * constrain call and made both min and max.
         */
        private fun tight(c: Constraints, width: Float?, height: Float?): Constraints {
            val w = width?.let { c.constrainWidth(it) }
            val h = height?.let { c.constrainHeight(it) }
            return Constraints(w ?: c.minWidth, w ?: c.maxWidth, h ?: c.minHeight, h ?: c.maxHeight)
        }

        /** The first size of the element's ratio that the constraints allow, tried from the largest. */
        private fun aspect(c: Constraints, element: AspectRatioElement): Constraints {
            val ratio = element.ratio
            val byWidth = { w: Float -> w to w / ratio }
            val byHeight = { h: Float -> h * ratio to h }
            // Each candidate pairs a dimension taken from the constraints with the other dimension
            // computed from the ratio. The flag puts the height-based candidates ahead of the
            // width-based ones at both the max and the min.
            val tries = if (element.matchHeightConstraintsFirst) {
                listOf(byHeight(c.maxHeight), byWidth(c.maxWidth), byHeight(c.minHeight), byWidth(c.minWidth))
            } else {
                listOf(byWidth(c.maxWidth), byHeight(c.maxHeight), byWidth(c.minWidth), byHeight(c.minHeight))
            }
            // For example, with ratio 2, width 0..400 and height 0..150, the first candidate (400,
            // 200) fails on height. The next, (300, 150), fits, so the result is a tight 300 by
            // 150.
            val (w, h) = tries.firstOrNull { (w, h) ->
                w.isFinite() && h.isFinite() && w > 0f && h > 0f &&
                    w in c.minWidth..c.maxWidth && h in c.minHeight..c.maxHeight
            } ?: return c
            return Constraints(w, w, h, h)
        }
    }
}
