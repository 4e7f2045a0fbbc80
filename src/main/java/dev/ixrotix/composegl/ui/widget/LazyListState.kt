package dev.ixrotix.composegl.ui.widget

/**
 * Where a list's rows are scrolled to. A table and a tree each keep one for their rows.
 */
public class LazyListState
