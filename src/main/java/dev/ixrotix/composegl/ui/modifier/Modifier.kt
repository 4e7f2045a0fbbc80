package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.geometry.Corners
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.layout.Padding
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.layout.PlacedHandler
import dev.ixrotix.composegl.ui.layout.SizeChangedHandler
import dev.ixrotix.composegl.ui.skin.ResolvedStyle

/**
 * An ordered chain of [Element]s that decorate a node: its size, what it draws behind and in
 * front of its content, how it takes input. Start from the companion, `Modifier`, and add to it
 * with [then] or the factories.
 */
interface Modifier {
    /** Runs [operation] over the elements from the first to the last. */
    fun <R> foldIn(initial: R, operation: (R, Element) -> R): R

    /** This chain followed by [other]. */
    infix fun then(other: Modifier): Modifier = if (other === Modifier) this else CombinedModifier(this, other)

    /** One link of a chain. */
    interface Element : Modifier {
        // An element is a chain of one, so folding it visits only itself.
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = operation(initial, this)
    }

    /** The empty chain. */
    companion object : Modifier {
        /**
         * Folding nothing returns initial unchanged.
         */
        override fun <R> foldIn(initial: R, operation: (R, Element) -> R): R = initial
        /**
         * Modifier then x is x itself, with no wrapper added.
         */
        override infix fun then(other: Modifier): Modifier = other
        override fun toString() = "Modifier"
    }
}

/**
 * Folds outer's elements before inner's, so a then b then c visits a, b, c in that order.
 */
private data class CombinedModifier(val outer: Modifier, val inner: Modifier) : Modifier {
    override fun <R> foldIn(initial: R, operation: (R, Modifier.Element) -> R): R =
        inner.foldIn(outer.foldIn(initial, operation), operation)
}

/** Fails unless [value] (when given) is a finite size of zero or more. */
internal fun requireMinimum(name: String, value: Float?) {
    // NaN fails >= 0f and infinity fails isFinite, so both are rejected.
    if (value != null) require(value >= 0f && value.isFinite()) { "$name must be finite and not negative, was $value" }
}

/** Fails unless [value] (when given) is zero or more; an infinite bound is allowed. */
internal fun requireBound(name: String, value: Float?) {
    // NaN fails >= 0f. Positive infinity passes and stands for no bound.
    if (value != null) require(value >= 0f) { "$name cannot be negative or NaN, was $value" }
}

/** Clips what the node and its children draw to its bounds. */
internal object ClipElement : Modifier.Element

/** The share of a Row's or Column's leftover space this child takes. */
internal data class WeightElement(val weight: Float) : Modifier.Element {
    init {
        // Zero, negative, NaN and infinite weights fail, since each child's share must be a
        // positive finite number.
        require(weight > 0f && weight.isFinite()) { "a weight must be positive and finite, was $weight" }
    }
}

/** Where the node draws among its siblings: higher draws later, on top. */
internal data class ZIndexElement(val zIndex: Float) : Modifier.Element

/** Told the node each time it is placed. */
internal data class PlacedElement(val handler: PlacedHandler) : Modifier.Element

/** Told the node's size whenever it changes. */
internal data class SizeChangedElement(val handler: SizeChangedHandler) : Modifier.Element

/** Exactly [size] on both sides. */
fun Modifier.size(size: Float): Modifier = then(SizeElement(size, size))

/** Exactly [width] by [height]. */
fun Modifier.size(width: Float, height: Float): Modifier = then(SizeElement(width, height))

/** The whole width the parent offers. */
fun Modifier.fillMaxWidth(): Modifier = then(FillElement(widthFraction = 1f))

/** The whole size the parent offers. */
fun Modifier.fillMaxSize(): Modifier = then(FillElement(1f, 1f))

/** Fills the node's bounds with [colour] behind its content, rounded by [corner]. */
fun Modifier.background(colour: Colour, corner: Float = 0f): Modifier = then(BackgroundElement(colour, corner))

/** Fills the node's bounds with [colour] behind its content, each corner rounded by [corners]. */
fun Modifier.background(colour: Colour, corners: Corners): Modifier = then(BackgroundElement(colour, corners))

/** Clips the node's drawing, its children's included, to its bounds. */
fun Modifier.clip(): Modifier = then(ClipElement)

/** Calls [handler] with the node each time it is placed. */
fun Modifier.onPlaced(handler: PlacedHandler): Modifier = then(PlacedElement(handler))

/** Calls [handler] whenever the node's measured size changes. */
fun Modifier.onSizeChanged(handler: SizeChangedHandler): Modifier = then(SizeChangedElement(handler))

/** Takes [weight] shares of a Row's or Column's leftover space. */
fun Modifier.weight(weight: Float): Modifier = then(WeightElement(weight))

/** Draws the node above siblings of a lower [zIndex]. */
fun Modifier.zIndex(zIndex: Float): Modifier = then(ZIndexElement(zIndex))

/** Insets the node's content by [padding], and shifts what it draws by [contentOffset]. */
internal data class PaddingElement(val padding: Padding, val contentOffset: Offset = Offset.Zero) : Modifier.Element

/** Draws [style]'s background with its tint behind the content, and insets and shifts the content by its padding and content offset. */
fun Modifier.styled(style: ResolvedStyle): Modifier =
    then(SkinBackgroundElement(style.background, style.tint)).then(PaddingElement(style.padding, style.contentOffset))
