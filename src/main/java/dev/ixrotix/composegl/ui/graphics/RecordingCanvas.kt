package dev.ixrotix.composegl.ui.graphics

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.layout.Viewport
import dev.ixrotix.composegl.ui.text.TextLayout

/**
 * The stand-in for a game's renderer, which this project does not include: a [UiCanvas] that
 * draws nothing and writes down each call instead, in order, for tests and
 * tools to read as [calls]. Each [begin] starts a fresh recording, so [calls] holds the last frame.
 *
 * Every [Draw] carries the clip and alpha in force when it was made: the intersection of the
 * pushed clips (starting from [bounds]) and the product of the pushed alphas. Colours are kept
 * as given, not multiplied by that alpha. What the [UiCanvas] defaults turn into other calls (a
 * brush into its first colour, an arc into a [Fan], a layer into an [Image]) is recorded as what
 * they turn into.
 */
class RecordingCanvas(val bounds: Rect) : UiCanvas {

    /** One recorded call. */
    sealed interface Call

    /** A call that puts something on the surface, with the [clip] and [alpha] in force. */
    sealed interface Draw : Call {
        /** The clip, in the coordinates the draw was made in. */
        val clip: Rect
        /**
         * This is the product of the pushed alphas; the colour fields are not multiplied by it.
         */
        val alpha: Float
    }

    data class Fill(val rect: Rect, val colour: Colour, val corner: Float,
                    override val clip: Rect, override val alpha: Float) : Draw

    data class Border(val rect: Rect, val colour: Colour, val width: Float, val corner: Float,
                      override val clip: Rect, override val alpha: Float) : Draw

    data class Shadow(val rect: Rect, val colour: Colour, val spread: Float, val corner: Float,
                      override val clip: Rect, override val alpha: Float) : Draw

    /** [layout] on the baseline at ([x], [y]). */
    data class Text(val layout: TextLayout, val x: Float, val y: Float, val colour: Colour,
                    override val clip: Rect, override val alpha: Float) : Draw {
        val text: String get() = layout.text
    }

    data class Image(val texture: TextureHandle, val destination: Rect, val tint: Colour, val source: Rect?,
                     override val clip: Rect, override val alpha: Float) : Draw

    /** A convex polygon fanned from its first point; [points] are x, y pairs. */
    data class Fan(val points: List<Float>, val colour: Colour,
                   override val clip: Rect, override val alpha: Float) : Draw

    data class PushTransform(val scale: Float, val translateX: Float, val translateY: Float) : Call

    data object PopTransform : Call

    private val recorded = mutableListOf<Call>()

    /** What was called since the last [begin], in order. */
    val calls: List<Call> get() = recorded

    // Each stack starts with the state outside any push; a pop never takes that one away.
    private val clips = ArrayDeque(listOf(bounds))
    /**
     * The clip stack is shared by pushClip and pushTransform, so pops must come in the reverse
     * order of their pushes.
     */
    private val alphas = ArrayDeque(listOf(1f))

    private val clip: Rect get() = clips.last()
    private val alpha: Float get() = alphas.last()

    /**
     * Resets both stacks, so pushes left unbalanced in one frame do not carry into the next.
     */
    override fun begin(viewport: Viewport) {
        recorded.clear()
        clips.clear()
        clips += bounds
        alphas.clear()
        alphas += 1f
    }

    override fun rect(rect: Rect, colour: Colour, corner: Float) {
        recorded += Fill(rect, colour, corner, clip, alpha)
    }

    override fun border(rect: Rect, colour: Colour, width: Float, corner: Float) {
        recorded += Border(rect, colour, width, corner, clip, alpha)
    }

    override fun shadow(rect: Rect, colour: Colour, spread: Float, corner: Float) {
        recorded += Shadow(rect, colour, spread, corner, clip, alpha)
    }

    override fun text(layout: TextLayout, x: Float, y: Float, colour: Colour) {
        recorded += Text(layout, x, y, colour, clip, alpha)
    }

    override fun image(texture: TextureHandle, destination: Rect, tint: Colour, source: Rect?) {
        // A game's renderer could not draw nine pieces as one picture either.
        refuseNineRegions(texture)
        // Runs only after the texture passes refuseNineRegions, so a refused texture is never
        // recorded.
        recorded += Image(texture, destination, tint, source, clip, alpha)
    }

    override fun fan(points: FloatArray, colour: Colour) {
        // Copied to a list, so a caller reusing its array cannot change what was recorded.
        recorded += Fan(points.toList(), colour, clip, alpha)
    }

    override fun pushClip(rect: Rect) {
        // Intersecting means a nested clip can only narrow, never widen the one outside it.
        clips += clip.intersect(rect)
    }

    override fun popClip() {
        // The bottom entry is the state outside any push; the check keeps it.
        check(clips.size > 1) { "popClip without a pushClip" }
        clips.removeLast()
    }

    override fun pushAlpha(alpha: Float) {
        // Nested alphas multiply: 0.5 inside 0.5 records 0.25.
        alphas += this.alpha * alpha
    }

    override fun popAlpha() {
        check(alphas.size > 1) { "popAlpha without a pushAlpha" }
        alphas.removeLast()
    }

    override fun pushTransform(scale: Float, translateX: Float, translateY: Float) {
        recorded += PushTransform(scale, translateX, translateY)
        // The clip in force is carried into the new coordinates, so every draw's clip stays in
        // the coordinates of the draw itself; popTransform takes it back off.
        clips += clip.let {
            // With a clip of 0..200, scale 2 and translate 100, the x-range becomes (0 − 100) / 2
            // = −50 to (200 − 100) / 2 = 50.
            Rect((it.left - translateX) / scale, (it.top - translateY) / scale,
                (it.right - translateX) / scale, (it.bottom - translateY) / scale)
        }
    }

    override fun popTransform() {
        // Pops the same stack as popClip, so a transform must be popped before any clip pushed
        // outside it.
        check(clips.size > 1) { "popTransform without a pushTransform" }
        recorded += PopTransform
        clips.removeLast()
    }

    /** The transform is recorded, for a reader to apply. */
    override val transforms: Boolean get() = true

    /** The draws recorded in this frame. */
    override val drawCalls: Int get() = recorded.count { it is Draw }

    /** There is no handle to hand over, so the block is skipped. */
    override fun raw(block: (target: Any) -> Unit) = Unit
}
