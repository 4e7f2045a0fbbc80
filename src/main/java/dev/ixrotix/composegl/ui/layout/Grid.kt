/*
 * Lays out children in a grid whose column count comes from GridCells: a fixed count, or as many
 * minimum-size cells as fit the available width with spacing between them. Grid builds a
 * GridPolicy from its settings and hands it to Layout, which measures the content.
 */
package dev.ixrotix.composegl.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.modifier.Modifier

/** How many columns [this][GridCells] asks for, given [available] pixels and [spacing] between them. */
internal fun GridCells.countIn(
    available: Float,
    spacing: Float,
    what: String = "Grid(columns = ",
    dimension: String = "width",
): Int = when (this) {
    is GridCells.Fixed -> count
    is GridCells.Adaptive -> when {
        // An infinite width throws IllegalStateException. Otherwise, with available 100, spacing
        // 10 and minSize 20, (100+10)/(20+10) is about 3.67, which gives 3 columns. The small
        // epsilon stops an exact fit such as 3.0 from flooring to 2, and the result is at least 1.
        !available.isFinite() -> error(
            "$what" +
                "GridCells.Adaptive($minSize)) was offered an unbounded $dimension, so there is " +
                "no telling how many fit. Give it a $dimension, or use GridCells.Fixed.",
        )
        else -> ((available + spacing) / (minSize + spacing) + 0.0001f).toInt().coerceAtLeast(1)
    }
}

/**
 * Lays out [content] in rows: children flow into [columns]-wide rows, measured by [GridPolicy].
 */
@Composable
fun Grid(
    columns: GridCells,
    modifier: Modifier = Modifier,
    spacing: Float = 0f,
    horizontalSpacing: Float = spacing,
    verticalSpacing: Float = spacing,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable () -> Unit,
) {
    // The policy is rebuilt only when columns, either spacing or the alignment changes; modifier
    // and content are not keys.
    val policy = remember(columns, horizontalSpacing, verticalSpacing, contentAlignment) {
        GridPolicy(columns, horizontalSpacing, verticalSpacing, contentAlignment)
    }
    Layout(modifier, "grid", measurePolicy = policy, content = content)
}
