package dev.ixrotix.composegl.ui.layout

/** The four questions a node can be asked about its own size. */
interface IntrinsicMeasurable {
    /** The node's own [LayoutData] — a policy routes on it without caring what the node is. */
    val layoutData: LayoutData
    /**
     * Each width question takes the height to assume, and each height question the width; they may
     * be infinite when unbounded.
     */
    fun minIntrinsicWidth(height: Float): Float
    fun maxIntrinsicWidth(height: Float): Float
    fun minIntrinsicHeight(width: Float): Float
    fun maxIntrinsicHeight(width: Float): Float
}
