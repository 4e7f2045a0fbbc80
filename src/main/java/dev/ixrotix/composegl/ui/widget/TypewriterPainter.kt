package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.animation.Clocks
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.graphics.textRun
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.IntrinsicMeasurable
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureResult
import dev.ixrotix.composegl.ui.layout.MeasureScope
import dev.ixrotix.composegl.ui.text.FontProvider
import dev.ixrotix.composegl.ui.text.GuideLine
import dev.ixrotix.composegl.ui.text.TextGuideSource
import dev.ixrotix.composegl.ui.text.TextGuides
import dev.ixrotix.composegl.ui.text.TextLayout
import dev.ixrotix.composegl.ui.text.TextOutline
import dev.ixrotix.composegl.ui.text.TextStyle

/**
 * Measures, wraps and draws a [TypewriterState]'s text, revealing it character by character.
 */
internal class TypewriterPainter(
    private val state: TypewriterState,
    private val style: TextStyle,
    private val colour: Colour,
    private val fonts: FontProvider,
    private val effect: TypewriterEffect?,
    private val clocks: Clocks,
    private val outline: TextOutline?,
) : MeasurePolicy, TextGuideSource {

    /** The wrapped lines from the last [measure], which [drawAt] and [textGuides] read. */
    private var lines = emptyList<Line>()

    /**
     * Scratch that [effect] writes each character's look into, reused for every character.
     */
    private val scratch = RevealedCharacter()

    /**
     * The last wrap [linesAt] answered, reused while the text and the width are unchanged.
     */
    private var askedText: String? = null
    private var askedWidth = Float.NaN
    private var askedLines = emptyList<Line>()

    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        lines = wrap(state.text, constraints.maxWidth)
        // Empty text still gives one empty line from split, so the width falls back to 0 only when
        // lines is empty.
        val width = lines.maxOfOrNull { it.whole.size.width } ?: 0f
        val height = lines.size * style.lineHeight
        return layout(constraints.constrainWidth(width), constraints.constrainHeight(height)) {}
    }

    /** The wrap for [width], reusing the answer when [width] and the text are unchanged. */
    private fun linesAt(width: Float): List<Line> {
        val text = state.text
        // NaN never equals itself, so the first call always wraps even for an empty text.
        if (text != askedText || width != askedWidth) {
            askedLines = wrap(text, width)
            askedText = text
            askedWidth = width
        }
        return askedLines
    }

    // The min width wraps at every space it can, the max width never wraps, and the heights
    // wrap at the width they are given.
    override fun MeasureScope.minIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float =
        linesAt(0f).maxOfOrNull { it.whole.size.width } ?: 0f

    /**
     * At infinite width no candidate is ever too wide, so each paragraph stays one line.
     */
    override fun MeasureScope.maxIntrinsicWidth(measurables: List<IntrinsicMeasurable>, height: Float): Float =
        linesAt(Float.POSITIVE_INFINITY).maxOfOrNull { it.whole.size.width } ?: 0f

    override fun MeasureScope.minIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float =
        linesAt(width).size * style.lineHeight

    override fun MeasureScope.maxIntrinsicHeight(measurables: List<IntrinsicMeasurable>, width: Float): Float =
        linesAt(width).size * style.lineHeight

    /** Greedy word-wrap by measured width, keeping each line's character offset into [text]. */
    private fun wrap(text: String, maxWidth: Float): List<Line> {
        val result = ArrayList<Line>()
        var paragraphStart = 0
        for (paragraph in text.split('\n')) {
            if (paragraph.isEmpty()) {
                // An empty paragraph still takes a line, so blank lines keep their height.
                result += Line(paragraphStart, "", fonts.measure("", style))
                // The +1 counts the '\n' that split removed, so each line's start stays a true
                // offset into the whole text; "a\n\nb" gives starts 0, 2 and 3.
                paragraphStart += 1
                continue
            }
            var lineStart = 0
            var lastSpace = -1
            var i = 0
            while (i < paragraph.length) {
                if (paragraph[i] == ' ') lastSpace = i
                val candidate = paragraph.substring(lineStart, i + 1)
                // Breaks only at a space after lineStart, so a word wider than maxWidth stays
                // whole on its line and overflows rather than splitting mid-word.
                if (fonts.measure(candidate, style).size.width > maxWidth && lastSpace > lineStart) {
                    val line = paragraph.substring(lineStart, lastSpace)
                    result += Line(paragraphStart + lineStart, line, fonts.measure(line, style))
                    lineStart = lastSpace + 1
                    lastSpace = -1
                    // Rescanning from the new lineStart re-measures the carried-over characters,
                    // since the space that ended the broken line is dropped.
                    i = lineStart
                } else {
                    i++
                }
            }
            val line = paragraph.substring(lineStart)
            result += Line(paragraphStart + lineStart, line, fonts.measure(line, style))
            // Skips the paragraph and its newline; after "ab" the next paragraph starts 3 further
            // on.
            paragraphStart += paragraph.length + 1
        }
        return result
    }

    /**
     * One guide per wrapped line inside [box], or null while there are no lines.
     */
    override fun textGuides(box: Rect): TextGuides? {
        // Before the first measure, or after it produced no lines, there is nothing to guide.
        if (lines.isEmpty()) return null
        val metrics = fonts.metrics(style)
        val guides = lines.mapIndexed { index, line ->
            val top = box.top + index * style.lineHeight
            GuideLine(
                left = box.left,
                right = box.left + line.whole.size.width,
                top = top,
                bottom = top + style.lineHeight,
                baseline = top + line.whole.firstBaseline,
            )
        }
        return TextGuides(metrics, guides)
    }

    /** Draws the first [revealed] characters, reading the clock once per draw; the wrap came from [measure]. */
    fun drawAt(revealed: Int): UiCanvas.(Rect) -> Unit = { bounds ->
        val now = clocks.time(state.clock)
        lines.forEachIndexed { index, line ->
            val shown = (revealed - line.start).coerceIn(0, line.text.length)
            if (shown > 0) {
                val y = bounds.top + index * style.lineHeight
                if (effect == null) {
                    // Without an effect the revealed prefix is drawn as one run.
                    textRun(line.prefix(shown), bounds.left, y, colour, outline)
                } else {
                    drawWithEffect(this, line, shown, bounds.left, y, now)
                }
            }
        }
    }

    /**
     * Draws [line]'s first [shown] characters one at a time, each wherever its style puts it.
     * Takes the clock [now] rather than reading it here, so a whole frame reads it once.
     */
    private fun drawWithEffect(canvas: UiCanvas, line: Line, shown: Int, left: Float, top: Float, now: Long) {
        // The outline ring goes under the text, so it is drawn in a pass of its own first.
        val ring = outline
        // Each ring copy is faded by the same alpha as its character, so a fading character's ring
        // fades with it.
        if (ring != null && ring.isVisible) {
            eachCharacter(line, shown, left, top, now) { glyph, x, y, tint ->
                val faded = ring.colour.scaleAlpha(tint.alphaFraction)
                if (ring.isVisible) {
                    val straight = ring.width
                    val corner = ring.diagonal
                    // Eight offset copies, four straight and four diagonal, surround the glyph to
                    // form the ring.
                    canvas.textRing(glyph, x - straight, y + 0f, faded)
                    canvas.textRing(glyph, x + straight, y + 0f, faded)
                    canvas.textRing(glyph, x + 0f, y - straight, faded)
                    canvas.textRing(glyph, x + 0f, y + straight, faded)
                    canvas.textRing(glyph, x - corner, y - corner, faded)
                    canvas.textRing(glyph, x + corner, y - corner, faded)
                    canvas.textRing(glyph, x - corner, y + corner, faded)
                    canvas.textRing(glyph, x + corner, y + corner, faded)
                }
            }
        }
        // The fill pass calls the effect again per character; it reads the same now, so both
        // passes see the same ages.
        eachCharacter(line, shown, left, top, now) { glyph, x, y, tint ->
            canvas.text(glyph, x, y, tint)
        }
    }

    /**
     * Visits each shown character of [line] with its glyph, position and styled [RevealedCharacter.colour].
     */
    private inline fun eachCharacter(
        line: Line,
        shown: Int,
        left: Float,
        top: Float,
        now: Long,
        body: (TextLayout, Float, Float, Colour) -> Unit,
    ) {
        for (j in 0 until shown) {
            val c = line.text[j]
            if (c == ' ') continue // spaces draw nothing
            // The low half of a surrogate pair was already drawn together with its high half.
            if (c.isLowSurrogate() && j > 0 && line.text[j - 1].isHighSurrogate()) continue
            // A high surrogate followed by its low half draws as one two-char glyph; an unpaired
            // half draws alone.
            val glyphEnd = if (c.isHighSurrogate() && j + 1 < line.text.length && line.text[j + 1].isLowSurrogate()) {
                j + 2
            } else {
                j + 1
            }
            // Hide a partially revealed glyph: its low half is not in `shown` yet.
            if (glyphEnd - 1 >= shown) continue
            // The age is keyed by the character's offset into the whole text, matching what
            // revealed counts.
            scratch.begin(line.start + j, c, state.ageOf(line.start + j, now), colour)
            effect?.style(scratch)
            // x comes from the measured prefix width rather than summed glyph widths, so kerning
            // across characters is kept.
            body(line.glyph(line.text.substring(j, glyphEnd)), left + line.xOf(j) + scratch.offsetX, top + line.whole.firstBaseline + scratch.offsetY, scratch.colour)
        }
    }

    /**
     * Inner so its caches can measure with the painter's fonts and style.
     */
    private inner class Line(val start: Int, val text: String, val whole: TextLayout) {
        private val prefixes = HashMap<Int, TextLayout>()
        private val glyphs = HashMap<String, TextLayout>()
        /**
         * [xOf]'s answers so far.
         */
        private val xs = FloatArray(text.length + 1) { -1f } // -1 for unset

        fun prefix(count: Int): TextLayout {
            // Drawing the full line or more reuses the layout measured during wrapping.
            if (count >= text.length) return whole
            // Never cut between the two halves of a surrogate pair: the high half waits until
            // its low half is revealed too.
            val cut = if (count > 0 && text[count - 1].isHighSurrogate()) count - 1 else count
            // Keyed by the adjusted cut, so both counts that share a cut share one layout.
            return prefixes.getOrPut(cut) { fonts.measure(text.substring(0, cut), style) }
        }

        /** A single glyph, measured alone and cached by its text. */
        fun glyph(character: String): TextLayout = glyphs.getOrPut(character) { fonts.measure(character, style) }

        /** The measured advance width of [text]'s first [offset] characters, cached per offset. */
        fun xOf(offset: Int): Float {
            if (xs[offset] == -1f) {
                // Offset 0 is always 0 and is set without measuring an empty string.
                xs[offset] = if (offset == 0) 0f else fonts.measure(text.substring(0, offset), style).size.width
            }
            return xs[offset]
        }
    }
}
