package dev.ixrotix.composegl.ui.widget

import kotlin.math.max
import kotlin.math.min

/**
 * A table's column widths as laid out, and how a dragged column edge changes them.
 *
 * @property widths each column's width, in order.
 * @property minWidth the narrowest a drag leaves a column.
 */
internal class TableSizing(val widths: FloatArray, val minWidth: Float = 0f) {

    /**
     * The widths, keyed by column, after the edge right of [column] moves [travelled] from where
     * the [from] widths put it. An edge between two columns trades width between them, so the
     * edges beyond stay put; the last edge grows or shrinks its column within [inner]. A width
     * already past a bound is not forced back, only kept from going further.
     */
    fun moveEdge(column: Int, from: FloatArray, travelled: Float, inner: Float): Map<Int, Float> {
        val next = column + 1
        if (next < from.size) {
            // Both columns stay at least minWidth: widths 100 and 60 with min 40 cut a travel of
            // 50 to 20, giving 120 and 40.
            val moved = travelled.coerceIn(
                min(0f, minWidth - from[column]),
                max(0f, from[next] - minWidth),
            )
            return mapOf(column to from[column] + moved, next to from[next] - moved)
        }
        // The width left for the last column, e.g. inner 500 with the others at 100 and 150 leaves
        // 250.
        val room = inner - (from.sum() - from[column])
        // A width already under minWidth or over room becomes its own bound, so a drag never makes
        // it jump.
        val width = (from[column] + travelled).coerceIn(
            min(minWidth, from[column]),
            max(room, from[column]),
        )
        return mapOf(column to width)
    }
}
