package dev.ixrotix.composegl.ui.debug

/**
 * One frame reading from the debug sampler. Durations are in milliseconds. [drawCalls] is the
 * draw call count, [redraws] and [frames] are counters. [culprits] and [busiest] default to
 * empty lists.
 */
data class FrameReading(
    val recomposeMillis: Float,
    val layoutMillis: Float,
    val drawMillis: Float,
    val totalMillis: Float,
    val worstMillis: Float,
    val drawCalls: Int,
    val redraws: Long,
    val frames: Long,
    /** The draw calls reported as culprits for this reading. */
    val culprits: List<DrawCallCulprit> = emptyList(),
    /** The busiest nodes for this reading. */
    val busiest: List<BusyNode> = emptyList(),
) {
    companion object {
        /**
         * Placeholder reading before any frame completes: all durations and counters are zero and
         * both lists empty. drawCalls is -1 rather than 0, so "unknown" stays distinct from a
         * frame that made zero draw calls.
         */
        val Nothing = FrameReading(
            recomposeMillis = 0f,
            layoutMillis = 0f,
            drawMillis = 0f,
            totalMillis = 0f,
            worstMillis = 0f,
            drawCalls = -1, // -1 = unknown (no completed frame yet)
            redraws = 0,
            frames = 0,
        )
    }
}
