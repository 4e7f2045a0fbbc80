package dev.ixrotix.composegl.ui.layout

/**
 * Which baseline a parent aligns on for text-like rows.
 */
enum class Baseline {
    /**
     * Aligns on the baseline of the first line.
     */
    First,
    /**
     * Aligns on the baseline of the last line.
     */
    Last,
}
