package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.text.BidiLine
import dev.ixrotix.composegl.ui.text.BidiText
import dev.ixrotix.composegl.ui.text.FontMetrics
import dev.ixrotix.composegl.ui.text.FontProvider
import dev.ixrotix.composegl.ui.text.TextLayout
import dev.ixrotix.composegl.ui.text.TextRange
import dev.ixrotix.composegl.ui.text.TextStyle
import dev.ixrotix.composegl.ui.text.graphemeAfter
import dev.ixrotix.composegl.ui.text.visualText

/**
 * Cache of text measurements for a text field: line ranges, line layouts, caret positions and bidi geometry.
 */
internal class FieldMetrics(
    private val fonts: FontProvider,
    private val style: TextStyle,
    val text: String,
    multiline: Boolean,
    val direction: LayoutDirection = LayoutDirection.Ltr,
) {
    val fontMetrics: FontMetrics get() = fonts.metrics(style)
    /**
     * A single-line field keeps any '\n' inside its one range.
     */
    val lines: List<TextRange> = if (!multiline) listOf(TextRange(0, text.length))
    else buildList {
        var start = 0
        text.forEachIndexed { index, char ->
            if (char == '\n') { add(TextRange(start, index)); start = index + 1 }
        }
        add(TextRange(start, text.length))
    }
    val lineHeight = style.lineHeight
    private val layouts = HashMap<Int, TextLayout>()
    private val widths = HashMap<Int, Float>()
    private var hint: TextLayout? = null

    /** Direction runs of the whole text, built on first use, plus each line's bidi geometry. */
    private val bidi by lazy { BidiText(text, direction) }
    private val geometries = HashMap<Int, BidiLine>()
    private val spanWidths = HashMap<Long, Float>()
    /** Shaped runs in visual order, keyed by span. */
    private val runLayouts = HashMap<Long, TextLayout>()

    /** Visual geometry of [line], or `null` when the whole text is left-to-right. */
    fun geometryOf(line: Int): BidiLine? {
        // Returns null when the whole text is left-to-right, so callers fall back to prefix
        // widths.
        if (bidi.allLeftToRight) return null
        return geometries.getOrPut(line) {
            BidiLine(bidi.runs(lines[line].start, lines[line].end), 0f) { from, to ->
                spanWidths.getOrPut((from.toLong() shl 32) or to.toLong()) {
                    fonts.measure(text.substring(from, to), style).size.width
                }
            }
        }
    }

    /** Width of the field's content area; right-to-left lines are aligned to its trailing edge. */
    var fieldWidth = 0f

    /** Layout of the span [from]..[to] in visual order, cached per span. */
    fun runLayout(from: Int, to: Int, rightToLeft: Boolean): TextLayout =
        runLayouts.getOrPut((from.toLong() shl 32) or to.toLong()) {
            fonts.measure(visualText(text, from, to, rightToLeft), style)
        }

    /** Where line [line] starts on screen: the left edge, or the text's trailing edge for an RTL line. */
    fun leadOf(line: Int): Float =
        if (direction == LayoutDirection.Ltr) 0f else (fieldWidth - layoutOf(line).size.width - 1.5f).coerceAtLeast(0f)

    /**
     * The placeholder is measured once; later calls return the first layout even if placeholder
     * differs.
     */
    fun hintLayout(placeholder: String): TextLayout = hint ?: fonts.measure(placeholder, style).also { hint = it }

    fun layoutOf(line: Int): TextLayout = layouts.getOrPut(line) {
        fonts.measure(text.substring(lines[line].start, lines[line].end), style)
    }

    val width get() = lines.indices.maxOfOrNull { layoutOf(it).size.width } ?: 0f
    val height get() = lines.size * lineHeight

    fun lineOf(index: Int): Int {
        val at = index.coerceIn(0, text.length)
        // Uses <= so an offset sitting on a line's end, before its '\n', stays on that line. An
        // offset of start lands on the following line.
        lines.forEachIndexed { line, range -> if (at <= range.end) return line }
        return lines.lastIndex
    }

    /** Local x of a caret offset, measured from the line's leading edge: bidi line geometry answers where it exists,
     * plain lines use the width of the prefix. */
    fun xOf(index: Int): Float {
        val at = index.coerceIn(0, text.length)
        geometryOf(lineOf(at))?.let { return it.x(at) }
        return widths.getOrPut(at) {
            val start = lines[lineOf(at)].start
            if (at <= start) 0f else fonts.measure(text.substring(start, at), style).size.width
        }
    }

    /** Position of a caret offset: the line's leading edge plus [xOf], at the top of the line. */
    fun caretAt(index: Int): Offset {
        val line = lineOf(index)
        return Offset(leadOf(line) + xOf(index), line * lineHeight)
    }

    fun indexAt(point: Offset): Int {
        // Clamped so points above or below the text map to the first or last line.
        val line = (point.y / lineHeight).toInt().coerceIn(0, lines.lastIndex)
        val range = lines[line]
        val x = point.x - leadOf(line)
        // A click left of the lead on a plain line snaps to the start without measuring. Bidi
        // lines skip this shortcut, since their logical start may sit at either visual edge.
        if (x <= 0f && geometryOf(line) == null) return range.start
        var best = range.start
        var bestDistance = Float.MAX_VALUE
        var at = range.start
        while (true) {
            val distance = kotlin.math.abs(xOf(at) - x)
            if (distance < bestDistance) { bestDistance = distance; best = at }
            if (at >= range.end) break
            // Advances by grapheme so a caret never lands inside a cluster; clamped because the
            // last step may overshoot the line end. The loop always tests range.end itself, so a
            // click past the text snaps to the line's end.
            at = graphemeAfter(text, at).coerceAtMost(range.end)
        }
        return best
    }
}
