package dev.ixrotix.composegl.ui.widget

/**
 * A table header's geometry as last laid out.
 *
 * @property widths each column's width, in order.
 * @property inner the width the columns share, inside the header's padding.
 */
internal class HeaderInfo(val widths: FloatArray, val inner: Float)
