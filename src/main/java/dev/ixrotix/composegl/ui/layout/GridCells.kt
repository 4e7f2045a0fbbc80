package dev.ixrotix.composegl.ui.layout

/** How a [Grid] decides its column count. */
sealed interface GridCells {
    /** Exactly [count] columns. */
    data class Fixed(val count: Int) : GridCells {
        /**
         * Zero or negative counts fail here, so a grid always has at least one column.
         */
        init {
            require(count > 0) { "a grid needs at least one column, was $count" }
        }
    }

    /** As many columns as fit, each at least [minSize] wide. */
    data class Adaptive(val minSize: Float) : GridCells {
        init {
            // NaN fails the comparison and infinity fails isFinite, so either is rejected.
            require(minSize > 0f && minSize.isFinite()) { "a column's minimum size must be positive and finite, was $minSize" }
        }
    }
}
