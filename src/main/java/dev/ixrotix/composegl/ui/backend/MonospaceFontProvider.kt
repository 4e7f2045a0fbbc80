/*
 * Lays out text for tests with every glyph advancing by font size times advanceRatio. measure
 * turns maxWidth into a per-line character limit, wraps each newline-separated paragraph on
 * spaces, truncates to maxLines with an ellipsis, and sizes the box from the longest line and the
 * line count.
 */
package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.text.FontMetrics
import dev.ixrotix.composegl.ui.text.FontProvider
import dev.ixrotix.composegl.ui.text.TextLayout
import dev.ixrotix.composegl.ui.text.TextStyle

/** Deterministic fallback font provider. Glyph advances are font-size based. */
public class MonospaceFontProvider(private val advanceRatio: Float = 0.6f) : FontProvider {
    /**
     * Each metric is a fixed fraction of the size; size 10 at the default ratio gives 8, 2, 7 and
     * an advance of 6.
     */
    override fun metrics(style: TextStyle): FontMetrics =
        FontMetrics(style.size, style.size * 0.80f, style.size * 0.20f, style.size * 0.70f, style.lineHeight, style.size * advanceRatio)

    override fun measure(text: String, style: TextStyle, maxWidth: Float): TextLayout {
        val advance = style.size * advanceRatio
        // Size 10 and maxWidth 30 give advance 6 and a 5-character limit; an infinite maxWidth
        // never wraps, and a width below one advance yields one empty line.
        val wrapped = wrap(text, maxWidth / advance)
        // A maxLines of zero or less means no limit; the ellipsis joins the last kept line and
        // adds to its measured width.
        val lines = if (style.maxLines > 0 && wrapped.size > style.maxLines) {
            wrapped.take(style.maxLines).toMutableList().also { kept ->
                kept[kept.lastIndex] = kept.last() + style.ellipsis
            }
        } else wrapped
        return MeasuredText(
            text = text,
            size = Size((lines.maxOfOrNull { it.length } ?: 0) * advance, lines.size * style.lineHeight),
            lineCount = lines.size,
            firstBaseline = style.size * 0.80f,
            lines = lines,
        )
    }

    private fun wrap(text: String, charactersPerLine: Float): List<String> {
        val limit = if (charactersPerLine.isFinite()) charactersPerLine.toInt() else Int.MAX_VALUE
        if (limit <= 0) return listOf("")
        return text.split('\n').flatMap { paragraph ->
            if (paragraph.length <= limit) listOf(paragraph) else buildList {
                var line = StringBuilder()
                paragraph.split(' ').forEach { word ->
                    var remaining = word
                    // Over-long words are cut into limit-sized chunks after flushing the current
                    // line; with limit 5, "ab cdefghijk" yields "ab", "cdefg", then "hijk".
                    while (remaining.length > limit) {
                        if (line.isNotEmpty()) add(line.toString().also { line = StringBuilder() })
                        add(remaining.take(limit))
                        remaining = remaining.drop(limit)
                    }
                    val separator = if (line.isEmpty()) "" else " "
                    if (line.length + separator.length + remaining.length > limit) {
                        add(line.toString())
                        line = StringBuilder(remaining)
                    } else line.append(separator).append(remaining)
                }
                // Flushes the last line and keeps every paragraph at least one entry.
                if (line.isNotEmpty() || isEmpty()) add(line.toString())
            }
        }
    }

    private class MeasuredText(
        override val text: String,
        override val size: Size,
        override val lineCount: Int,
        override val firstBaseline: Float,
        val lines: List<String>,
    ) : TextLayout {
        override fun toString(): String = "MeasuredText(${lines.joinToString(" / ")}, $size)"
    }
}
