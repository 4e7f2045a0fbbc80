package dev.ixrotix.composegl.ui.graphics

import dev.ixrotix.composegl.ui.debug.DrawCallTrace
import dev.ixrotix.composegl.ui.effect.ShaderEffect
import dev.ixrotix.composegl.ui.geometry.Corners
import dev.ixrotix.composegl.ui.geometry.Matrix4
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.layout.Viewport
import dev.ixrotix.composegl.ui.text.TextLayout
import dev.ixrotix.composegl.ui.text.TextOutline
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The rendering surface: the seam between core-ui and a backend.
 *
 * Drawing ops are immediate and ordered: they are drawn in call order (painter's algorithm), so a
 * panel drawn after its container appears on top.
 *
 * FRAME LIFECYCLE: callers bracket draw calls with [begin] (once per frame) and [end] (when
 * drawing is complete). Both hooks default to no-op for implementations with no state to set up.
 *
 * STATE STACKS (clip + alpha): `push` combines with the parent (clips intersect, alpha
 * multiplies) and `pop` restores it.
 */
interface UiCanvas {
    /** Call once per frame before any draw ops, with the target [viewport]. */
    fun begin(viewport: Viewport) {}

    /** Call once per frame after all draw ops and state-stack pops. */
    fun end() {}

    /** One-time, backend-specific GPU warm-up. Default no-op. */
    fun warmUp() {}

    /**
     * Solid-colour rectangle, top-left anchored.
     *
     * [corner] is the radius of rounded corners in [rect]'s own units; zero draws square corners.
     */
    fun rect(rect: Rect, colour: Colour, corner: Float = 0f)

    /**
     * A fill whose colour need not be one colour: a gradient is a `Brush`.
     *
     * The default paints the brush's first stop, so a renderer that has never read a brush still
     * draws the element.
     */
    fun rect(rect: Rect, brush: Brush, corner: Float = 0f) {
        // Falls back to the first stop only; check drawsGradients before relying on a gradient
        // appearing.
        rect(rect, brush.first, corner)
    }

    /** Whether [rect] with a [Brush] follows the brush, or settles for its first stop. */
    val drawsGradients: Boolean
        get() = false

    /** Outline only: [width] of [colour] drawn on the inside edge of [rect]. */
    fun border(rect: Rect, colour: Colour, width: Float, corner: Float = 0f)

    /** A soft spread of [colour] outside [rect]. */
    fun shadow(rect: Rect, colour: Colour, spread: Float, corner: Float = 0f)

    /**
     * Its own corners, and they need not be equal. The default rounds every corner by
     * [Corners.smallest].
     */
    fun rect(rect: Rect, colour: Colour, corners: Corners) = rect(rect, colour, corners.smallest)

    /** See [rect] — the corners need not be equal. */
    fun border(rect: Rect, colour: Colour, width: Float, corners: Corners) =
        border(rect, colour, width, corners.smallest)

    /** See [rect] — the corners need not be equal. */
    fun shadow(rect: Rect, colour: Colour, spread: Float, corners: Corners) =
        shadow(rect, colour, spread, corners.smallest)

    /** See [rect] — the corners need not be equal. */
    fun rect(rect: Rect, brush: Brush, corners: Corners) = rect(rect, brush, corners.smallest)

    /**
     * Whether [rect] really gives every corner its own radius, or rounds all of them by the
     * smallest.
     */
    val roundsCornersSeparately: Boolean
        get() = false

    /** [layout] baseline-anchored at (x, y) in the same y-down space as [rect]. */
    fun text(layout: TextLayout, x: Float, y: Float, colour: Colour)

    /** Baseline-anchored, named as an [Offset] rather than as two floats. */
    fun text(layout: TextLayout, at: Offset, colour: Colour) = text(layout, at.x, at.y, colour)

    /**
     * Baseline-anchored text haloed by [outline].
     *
     * The default offsets a copy in each of the eight directions at the outline width, composed
     * from [textRing], and then draws the fill on top.
     */
    fun text(layout: TextLayout, x: Float, y: Float, colour: Colour, outline: TextOutline?) {
        // An invisible outline skips the eight ring draws entirely rather than drawing them
        // transparent.
        if (outline == null || !outline.isVisible) return text(layout, x, y, colour)
        // The text's own fade scales the ring too, so text dissolving under a transition takes its
        // halo with it.
        val ring = outline.colour.scaleAlpha(colour.alphaFraction)
        // Always true here, since the early return already handled the invisible case.
        if (outline.isVisible) {
            val w = outline.width
            val d = outline.diagonal
            // Four straight offsets at the full width, then four diagonal ones at
            // outline.diagonal, paired index by index with dys.
            val dxs = floatArrayOf(-w, w, 0f, 0f, -d, d, -d, d)
            val dys = floatArrayOf(0f, 0f, -w, w, -d, -d, d, d)
            for (i in dxs.indices) {
                textRing(layout, x + dxs[i], y + dys[i], ring)
            }
        }
        // The fill is drawn last so, by painter's order, it sits on top of every ring copy.
        text(layout, x, y, colour)
    }

    /** One ring of a haloed [text]. The default draws it as plain [text]. */
    fun textRing(layout: TextLayout, x: Float, y: Float, colour: Colour) = text(layout, x, y, colour)

    /** See [text] — baseline-anchored, optionally haloed, in an [Offset]. */
    fun text(layout: TextLayout, at: Offset, colour: Colour, outline: TextOutline?) =
        text(layout, at.x, at.y, colour, outline)

    /** Textured quad scaled to (width, height) at the top-left. [source] null = whole texture. */
    fun image(texture: TextureHandle, destination: Rect, tint: Colour = Colour.white, source: Rect? = null)

    /**
     * Textured quad turned [degrees] about the point (pivotX, pivotY) as fractions of the image's
     * own width and height. The default draws it unturned; see [rotatesImages].
     */
    fun image(texture: TextureHandle, destination: Rect, degrees: Float,
              pivotX: Float = 0.5f, pivotY: Float = 0.5f,
              tint: Colour = Colour.white, source: Rect? = null) =
        image(texture, destination, tint, source)

    /** Whether [image] rotates. */
    val rotatesImages: Boolean
        get() = false

    /**
     * Filled convex polygon. [points] is packed x,y pairs in y-down space; assumed CONVEX
     * (a triangle fan from the first vertex).
     */
    fun fan(points: FloatArray, colour: Colour)

    // -- drawn shapes --------------------------------------------------------------------------

    /**
     * A filled circle of [radius] about [centre].
     *
     * [segments] zero means fit the segment count to the radius (see [arcSteps]).
     */
    fun circle(centre: Offset, radius: Float, colour: Colour, segments: Int = 0) {
        // Zero segments passes through to arcSteps, which sizes the count from the radius.
        if (radius <= 0f) return
        arc(centre, radius, 0f, 360f, colour, segments)
    }

    /**
     * A filled pie of [radius] about [centre], sweeping [sweepDegrees] from [startDegrees].
     *
     * Degrees, clockwise with y pointing down. Nothing is drawn for a non-positive radius or a
     * zero sweep.
     */
    fun arc(centre: Offset, radius: Float, startDegrees: Float, sweepDegrees: Float, colour: Colour, segments: Int = 0) {
        // Exact zero only; a tiny non-zero sweep still draws a sliver.
        if (radius <= 0f || sweepDegrees == 0f) return
        // Clamped rather than rejected, so a draw call never throws.
        val sweep = sweepDegrees.coerceIn(-360f, 360f)
        val steps = arcSteps(radius, sweep, segments)
        // One centre point plus steps + 1 rim points, two floats each: 16 steps gives 36 floats.
        val points = FloatArray((steps + 2) * 2)
        // The centre goes first because fan triangulates from the first vertex, which keeps every
        // pie slice convex.
        points[0] = centre.x
        points[1] = centre.y
        val start = startDegrees * PI_OVER_180
        val step = sweep * PI_OVER_180 / steps
        // Inclusive range, so the last rim point lands exactly on start + sweep and closes the
        // pie.
        for (i in 0..steps) {
            val angle = start + step * i
            points[(i + 1) * 2] = centre.x + cos(angle) * radius
            points[(i + 1) * 2 + 1] = centre.y + sin(angle) * radius
        }
        fan(points, colour)
    }

    /** A stroke of [width] between [from] and [to], without caps, drawn as one quad. */
    fun line(from: Offset, to: Offset, width: Float, colour: Colour) {
        // Non-positive widths and zero-length segments draw nothing and avoid dividing by zero.
        if (width <= 0f) return
        val dx = to.x - from.x
        val dy = to.y - from.y
        val length = sqrt(dx * dx + dy * dy)
        if (length <= 0f) return
        // The unit normal scaled to half the width; offsetting both ends by it either way gives a
        // quad centred on the line.
        val nx = -dy / length * (width / 2f)
        val ny = dx / length * (width / 2f)
        // Points go round the quad in order so the fan from the first corner covers it with two
        // triangles.
        fan(
            floatArrayOf(
                from.x + nx, from.y + ny,
                to.x + nx, to.y + ny,
                to.x - nx, to.y - ny,
                from.x - nx, from.y - ny,
            ),
            colour,
        )
    }

    /** A filled convex polygon in [points]'s own units, fanned from the first vertex. */
    fun polygon(points: FloatArray, colour: Colour) = fan(points, colour)

    /** Intersect subsequent draws with [rect] until [popClip]. */
    fun pushClip(rect: Rect)

    /**
     * Restores the clip in place before the matching pushClip; pushes and pops must pair.
     */
    fun popClip()

    /** Multiply the alpha of subsequent draws by [alpha] until [popAlpha]. */
    fun pushAlpha(alpha: Float)

    /**
     * Restores the alpha in place before the matching pushAlpha; pushes and pops must pair.
     */
    fun popAlpha()

    /** Whether the backend can composite with [mode]. Only source-over by default. */
    fun supports(mode: BlendMode) = mode == BlendMode.SourceOver

    /**
     * Composite what follows with [mode], until [popBlend]. A backend that cannot draw [mode]
     * draws without it; see [supports].
     */
    fun pushBlend(mode: BlendMode) = Unit

    /** End the scope opened by [pushBlend]. */
    fun popBlend() = Unit

    /** Multiply what follows by [tint], until [popTint]. */
    fun pushTint(tint: Colour) = Unit

    /** End the scope opened by [pushTint]. */
    fun popTint() = Unit

    /** Whether [pushTint] tints. */
    val tints: Boolean get() = false

    /** Scale by [scale] and translate by ([translateX], [translateY]) until [popTransform]. */
    fun pushTransform(scale: Float, translateX: Float, translateY: Float) = Unit

    /**
     * [pushTransform] with the glyphs rasterised at [textScale] times their size. The default
     * ignores [textScale].
     */
    fun pushTransform(scale: Float, translateX: Float, translateY: Float, textScale: Float) =
        pushTransform(scale, translateX, translateY)

    /**
     * Ends the scope opened by either pushTransform overload.
     */
    fun popTransform() = Unit

    /** Whether [pushTransform] works. */
    val transforms: Boolean get() = false

    /**
     * Paint [block] to a texture covering [bounds] that then acts as one image. Null return =
     * backend has no offscreen path (caller must draw live or not at all).
     */
    fun layer(bounds: Rect, block: () -> Unit): TextureHandle? = null

    /** Whether [layer] really renders. */
    val drawsLayers: Boolean get() = false

    /**
     * Composite a [layer] texture at [destination], optionally through [effect]. The default
     * draws it as a plain [image].
     */
    fun drawLayer(layer: TextureHandle, destination: Rect, effect: ShaderEffect? = null) {
        image(layer, destination)
    }

    /**
     * [drawLayer], turned [degrees] about (pivotX, pivotY). The default draws it flat; see
     * [turnsLayers].
     */
    fun drawLayer(layer: TextureHandle, destination: Rect, degrees: Float,
                  pivotX: Float = 0.5f, pivotY: Float = 0.5f) =
        drawLayer(layer, destination)

    /** Whether [drawLayer] turns what it draws. */
    val turnsLayers: Boolean get() = false

    /**
     * Draw the [layer] through the silhouette [outline]. The default draws it uncut; see
     * [cutsLayers].
     */
    fun cutLayer(layer: TextureHandle, destination: Rect, outline: FloatArray) =
        drawLayer(layer, destination)

    /** Whether [cutLayer] really cuts. */
    val cutsLayers: Boolean get() = false

    /**
     * Draw the [layer] mirrored as asked. The default draws it unmirrored; see [mirrorsLayers].
     */
    fun drawLayer(layer: TextureHandle, destination: Rect, mirrorX: Boolean, mirrorY: Boolean) =
        drawLayer(layer, destination)

    /** Whether [drawLayer] mirrors what it draws. */
    val mirrorsLayers: Boolean get() = false

    /**
     * Draw the [layer] onto four destination [corners] (eight floats) instead of a rectangle.
     * The default draws it into [destination].
     */
    fun drawLayerOnto(layer: TextureHandle, destination: Rect, corners: FloatArray) {
        drawLayer(layer, destination)
    }

    /** Whether [drawLayerOnto] places where asked, or flat. */
    val drawsLayersOnto: Boolean get() = false

    /**
     * Draw the [layer] through a [transform] given from outside. The default draws it flat; see
     * [tiltsLayers].
     */
    fun drawLayer(layer: TextureHandle, destination: Rect, transform: Matrix4) =
        drawLayer(layer, destination)

    /** Whether [drawLayer] actually tilts what it draws. */
    val tiltsLayers: Boolean get() = false

    /**
     * Backend-specific access for a visual the portable ops can't express. The backend passes its
     * own handle as [target]; a backend with no such handle may skip the block.
     */
    fun raw(block: (target: Any) -> Unit)

    /** Whether the backend actually hands over a handle, or skips the block. */
    val handsOverRaw: Boolean get() = false

    /** [raw], offered the [destination] the handle will land in. The default ignores it. */
    fun raw(destination: Rect, block: (target: Any) -> Unit) = raw(block)

    /** Whether [raw] moves the handle's origin; see [rawX]/[rawY]. */
    val movesRawOrigin: Boolean get() = false

    /** [x] as the surface's handle would see it. The identity unless [movesRawOrigin]. */
    fun rawX(x: Float): Float = x

    /** [y] as the surface's handle would see it. The identity unless [movesRawOrigin]. */
    fun rawY(y: Float): Float = y

    /** Draw calls submitted, or -1 when the backend does not count them. */
    val drawCalls: Int get() = -1

    /** Trace draw calls into [trace]. */
    fun traceDrawCalls(trace: DrawCallTrace?) = Unit

    /** Whether draw calls are being traced. */
    val tracesDrawCalls: Boolean get() = false

    private companion object {
        /**
         * Degrees-to-radians factor, computed in Double and narrowed once.
         */
        const val PI_OVER_180 = (PI / 180.0).toFloat()

        /**
         * The segment count to actually use. Explicit requests are taken unchanged; otherwise one
         * segment per two units of arc length, between 8 and 180.
         */
        fun arcSteps(radius: Float, sweep: Float, asked: Int): Int {
            // Any positive request is used as is, with no upper bound; zero or negative means
            // derive one.
            if (asked > 0) return asked
            // Arc length of the sweep, e.g. a full circle of radius 10 is about 62.8 units, giving
            // 31 segments.
            val arcLength = abs(sweep) * PI_OVER_180 * radius
            // Clamped so small arcs stay round enough and huge ones cannot make an oversized
            // vertex array.
            return (arcLength / 2f).toInt().coerceIn(8, 180)
        }
    }
}
