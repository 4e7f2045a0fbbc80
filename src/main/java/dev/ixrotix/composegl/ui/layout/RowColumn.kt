package dev.ixrotix.composegl.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.modifier.Modifier

/** Lays [content] out left to right (right to left under RTL) through a [LinearPolicy]. */
@Composable
fun Row(
    modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement = Arrangement.Start,
    verticalAlignment: VerticalAlignment = VerticalAlignment.Top,
    content: @Composable () -> Unit,
) {
    // Keyed on the arrangement and alignment, so recomposition keeps the same policy object and
    // Node's set leaves it in place.
    val policy = remember(horizontalArrangement, verticalAlignment) {
        // true makes this a row. Only the vertical half of the alignment is chosen by the caller.
        LinearPolicy(true, horizontalArrangement, Alignment(HorizontalAlignment.Start, verticalAlignment))
    }
    Layout(modifier, "row", policy, content)
}

/** Lays [content] out top to bottom through a [LinearPolicy]. */
@Composable
fun Column(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement = Arrangement.Start,
    horizontalAlignment: HorizontalAlignment = HorizontalAlignment.Start,
    content: @Composable () -> Unit,
) {
    val policy = remember(verticalArrangement, horizontalAlignment) {
        // false makes this a column. Only the horizontal half of the alignment is chosen by the
        // caller.
        LinearPolicy(false, verticalArrangement, Alignment(horizontalAlignment, VerticalAlignment.Top))
    }
    Layout(modifier, "column", policy, content)
}
