package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.geometry.Rect

/** Where a block of text sits: its font [metrics] and one [GuideLine] per line. */
public data class TextGuides(val metrics: FontMetrics, val lines: List<GuideLine>)

/** Something that draws text and can tell where its lines fall. */
public fun interface TextGuideSource {
    /** The guides of the text laid out in [box], or null while there is nothing laid out. */
    public fun textGuides(box: Rect): TextGuides?
}
