/*
 * Immutable per-edge insets, added edge by edge through plus and built uniformly or symmetrically
 * by the companion factories.
 */
package dev.ixrotix.composegl.ui.layout

/** Inset from each edge. */
data class Padding(
    val left: Float = 0f,
    val top: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f,
) {
    /**
     * Total inset across the width; for example, left 4 and right 6 give 10.
     */
    val horizontal get() = left + right
    val vertical get() = top + bottom

    operator fun plus(other: Padding) = Padding(
        left + other.left, top + other.top,
        right + other.right, bottom + other.bottom,
    )

    companion object {
        val None = Padding()
        fun all(amount: Float) = Padding(amount, amount, amount, amount)
        fun symmetric(horizontal: Float = 0f, vertical: Float = 0f) =
            Padding(horizontal, vertical, horizontal, vertical)
    }
}
