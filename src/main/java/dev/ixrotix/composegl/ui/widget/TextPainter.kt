/*
 * Shapes a text block through the font provider, sizes it within the parent's constraints and
 * paints it. Measure shapes the text, or reuses the last block shaped for the same width, then
 * records the alignment shift. Guides, ink and draw read that cached block and shift, so they
 * yield nothing before a measure and follow the latest one. Intrinsic queries go to a separate
 * helper.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.graphics.textRun
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.HorizontalAlignment
import dev.ixrotix.composegl.ui.layout.IntrinsicMeasurable
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope
import dev.ixrotix.composegl.ui.layout.absolute
import dev.ixrotix.composegl.ui.modifier.MarqueeWords
import dev.ixrotix.composegl.ui.text.FontProvider
import dev.ixrotix.composegl.ui.text.GuideLine
import dev.ixrotix.composegl.ui.text.TextGuideSource
import dev.ixrotix.composegl.ui.text.TextGuides
import dev.ixrotix.composegl.ui.text.TextLayout
import dev.ixrotix.composegl.ui.text.TextOutline
import dev.ixrotix.composegl.ui.text.TextStyle

/** Measures and paints a single block of text. */
internal class TextPainter(
    private val text: String,
    private val style: TextStyle,
    private val colour: Colour,
    private val align: HorizontalAlignment,
    private val softWrap: Boolean,
    private val fonts: FontProvider,
    private val outline: TextOutline?,
) : MeasurePolicy, MarqueeWords, TextGuideSource {
    // Shaping is memoised across re-measures: remember the shaped block and the width it was shaped for;
    // a different width shapes it again.
    private var measured: TextLayout? = null
    /**
     * NaN equals nothing, so the first measure always shapes.
     */
    private var measuredFor: Float = Float.NaN
    /**
     * Horizontal offset from the last measure, read by the guide, ink and draw functions.
     */
    private var shift = 0f
    /**
     * Intrinsic queries shape pieces at a given width and use only their size; they never touch
     * the measure cache.
     */
    private val intrinsics = TextIntrinsics(text, softWrap) { piece, width ->
        fonts.measure(piece, style, width).size
    }

    override val marqueeWords: Any get() = text

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Without soft wrap the key is always infinity, so one shaping serves every later measure
        // regardless of constraints.
        val available = if (softWrap) constraints.maxWidth else Float.POSITIVE_INFINITY
        val block = measured.takeIf { available == measuredFor }
            ?: fonts.measure(text, style, available).also {
                measured = it
                measuredFor = available
            }
        // Example: min width 200 and text 120 wide give width 200, so Centre shifts 40 and End 80;
        // text wider than the width would get a negative shift, clamped to 0.
        val width = constraints.constrainWidth(block.size.width)
        // Alignment is relative to the width the parent gave us, not the text's natural width — otherwise
        // an unbounded measure would make every alignment look like "start".
        shift = when (absolute(align, layoutDirection)) {
            HorizontalAlignment.Start -> 0f
            HorizontalAlignment.Centre -> (width - block.size.width) / 2f
            HorizontalAlignment.End -> width - block.size.width
        }.coerceAtLeast(0f)
        // Last baseline adds a line height per extra line: baseline 12, line height 16 and three
        // lines give 44; zero lines falls back to the first baseline.
        return layout(
            width,
            constraints.constrainHeight(block.size.height),
            firstBaseline = block.firstBaseline,
            lastBaseline = block.firstBaseline + (block.lineCount - 1).coerceAtLeast(0) * style.lineHeight,
        ) { /* text paints itself */ }
    }

    // The text's own wrapping drives its size, so it answers the intrinsic queries.
    override fun MeasureScope.minIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>, height: Float,
    ): Float = intrinsics.minWidth()

    override fun MeasureScope.maxIntrinsicWidth(
        measurables: List<IntrinsicMeasurable>, height: Float,
    ): Float = intrinsics.maxWidth()

    override fun MeasureScope.minIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>, width: Float,
    ): Float = intrinsics.height(width)

    /**
     * Both height queries give the same answer: the height the text reaches at that width.
     */
    override fun MeasureScope.maxIntrinsicHeight(
        measurables: List<IntrinsicMeasurable>, width: Float,
    ): Float = intrinsics.height(width)

    /**
     * Null until the first measure; at least one guide line even for an empty block, each one
     * line-height tall with its baseline at the same offset from its top.
     */
    override fun textGuides(box: Rect): TextGuides? {
        val block = measured ?: return null
        val lineHeight = style.lineHeight
        val left = box.left + shift
        val right = left + block.size.width
        fun top(line: Int) = box.top + line * lineHeight
        return TextGuides(
            metrics = fonts.metrics(style),
            lines = List(block.lineCount.coerceAtLeast(1)) { line ->
                GuideLine(left, right, top(line), top(line) + lineHeight, top(line) + block.firstBaseline)
            },
        )
    }

    val ink: (Rect) -> Rect? = { box ->
        measured?.let { block ->
            val metrics = fonts.metrics(style)
            // From the first line's ascent down to the last line's descent.
            val lastBaseline = block.firstBaseline + (block.lineCount - 1).coerceAtLeast(0) * style.lineHeight
            // The ink box uses the same shift as drawing, so it lines up with the painted glyphs.
            Rect(box.left + shift, box.top + block.firstBaseline - metrics.ascent,
                box.left + shift + block.size.width, box.top + lastBaseline + metrics.descent)
        }
    }

    val draw: (UiCanvas, Rect) -> Unit = { canvas, span ->
        measured?.let { block ->
            canvas.textRun(block, span.left + shift, span.top, colour, outline)
        }
    }
}
