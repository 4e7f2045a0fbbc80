package dev.ixrotix.composegl.ui.layout

/**
 * Distributes a row/column's free space among its children along the **main axis**. Mirrors
 * `androidx.compose.foundation.layout.Arrangement` (`Start`/`End`/`Center`/`SpaceBetween`/
 * `SpaceAround`/`SpaceEvenly`/`spacedBy(px)`).
 */
fun interface Arrangement {

    /**
     * Writes each child's **main-axis offset** into `into[0 until count]`, using child main-axis
     * `sizes[0 until count]` and overall main extent [totalSize].
     */
    fun arrange(totalSize: Float, sizes: FloatArray, count: Int, into: FloatArray)

    /**
     * The main-axis gap between adjacent children for this arrangement. Zero by default;
     * overridden by [spacedBy].
     */
    val spacing: Float get() = 0f

    companion object {
        /** Children packed at the start. Mirrors `Arrangement.Start` / `Top`. */
        val Start: Arrangement = Arrangement { _, sizes, count, into ->
            var p = 0f
            for (i in 0 until count) { into[i] = p; p += sizes[i] }
        }

        /** Children packed at the end (free space pushes them right/down). Mirrors `Arrangement.End` / `Bottom`. */
        val End: Arrangement = Arrangement { total, sizes, count, into ->
            var p = total - sum(sizes, count)
            for (i in 0 until count) { into[i] = p; p += sizes[i] }
        }

        /** Children centred. Mirrors `Arrangement.Center`. */
        val Centre: Arrangement = Arrangement { total, sizes, count, into ->
            var p = (total - sum(sizes, count)) / 2f
            for (i in 0 until count) { into[i] = p; p += sizes[i] }
        }

        /** First child at start, last at end, equal space between. Mirrors `Arrangement.SpaceBetween`. */
        val SpaceBetween: Arrangement = Arrangement { total, sizes, count, into ->
            val gap = if (count > 1) free(total, sizes, count) / (count - 1) else 0f
            var p = 0f
            for (i in 0 until count) { into[i] = p; p += sizes[i] + gap }
        }

        /** Equal space around each child (half-size at the ends). Mirrors `Arrangement.SpaceAround`. */
        val SpaceAround: Arrangement = Arrangement { total, sizes, count, into ->
            val cell = if (count > 0) free(total, sizes, count) / count else 0f
            var p = cell / 2f
            for (i in 0 until count) { into[i] = p; p += sizes[i] + cell }
        }

        /** Equal space between and around all children. Mirrors `Arrangement.SpaceEvenly`. */
        val SpaceEvenly: Arrangement = Arrangement { total, sizes, count, into ->
            val gap = if (count > 0) free(total, sizes, count) / (count + 1) else 0f
            var p = gap
            for (i in 0 until count) { into[i] = p; p += sizes[i] + gap }
        }

        /** Column-flavoured alias for [Start] — packs children at the top. */
        val top: Arrangement get() = Start

        /** Column-flavoured alias for [End] — packs children at the bottom. */
        val bottom: Arrangement get() = End

        /**
         * Fixed [gap] px between adjacent children, the whole run aligned within the container by
         * [align]. Mirrors `Arrangement.spacedBy(px)`.
         */
        fun spacedBy(gap: Float, align: Arrangement = Start): Arrangement = FixedGap(gap, align)

        private fun sum(sizes: FloatArray, count: Int): Float {
            var s = 0f; for (i in 0 until count) s += sizes[i]; return s
        }

        /**
         * Clamped at zero, so overflowing children get no negative gaps and start at 0 instead of
         * overlapping backwards.
         */
        private fun free(total: Float, sizes: FloatArray, count: Int): Float =
            (total - sum(sizes, count)).coerceAtLeast(0f)

        /**
         * One instance carries scratch arrays, so concurrent arrange calls on the same spacedBy
         * result overwrite each other's run and start values.
         */
        private data class FixedGap(val gap: Float, val align: Arrangement) : Arrangement {
            // Delegate to `align` by treating the whole `count`-child packed run (Σ sizes + (count-1)·gap)
            // as one block, then re-expanding it at `gap` spacing. Mirrors Compose's fixed-spacing arrangement.
            private val run = FloatArray(1)
            private val start = FloatArray(1)

            override val spacing: Float get() = gap

            override fun arrange(totalSize: Float, sizes: FloatArray, count: Int, into: FloatArray) {
                // With no children there is no run to align, and count - 1 would make the run
                // negative.
                if (count == 0) return
                // Example: sizes 10, 20, 30 with gap 5 give a run of 70, placed as one block by
                // align.
                run[0] = sum(sizes, count) + gap * (count - 1)
                // Align sees a single child of size run, so start[0] is where the whole packed run
                // begins; End with total 100 puts it at 30.
                align.arrange(totalSize, run, 1, start)
                var p = start[0]
                for (i in 0 until count) { into[i] = p; p += sizes[i] + gap }
            }
        }
    }
}
