package dev.ixrotix.composegl.ui.text

/**
 * One bidirectional text run: a logical [range] laid out right to left when [rightToLeft], else
 * left to right.
 */
public data class BidiRun(val range: TextRange, val rightToLeft: Boolean)
