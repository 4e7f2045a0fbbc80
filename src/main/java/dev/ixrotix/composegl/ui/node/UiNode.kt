package dev.ixrotix.composegl.ui.node

/**
 * Sentinel frame time meaning that nothing has been recorded.
 */
const val NeverChanged: Long = Long.MIN_VALUE

// Change kinds: recomposition and redraw.
private const val ComposeKind: Int = 1
/**
 * Distinct from ComposeKind so the two change kinds stay apart.
 */
private const val RedrawKind: Int = 2
