package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.UiCanvas

/**
 * A pan/zoom view of content, consulted by the renderer to position the drawn
 * content.
 */
interface ContentCamera {

    /** Current zoom factor. */
    val zoom: Float

    /** Horizontal pan in logical px at the zoom [atZoom]. */
    fun panX(atZoom: Float): Float

    /** Vertical counterpart to [panX]. */
    fun panY(atZoom: Float): Float

    /** Zoom used for text rasterization. */
    val textZoom: Float

    /** Attaches this camera to [node]. */
    fun attach(node: UiNode)

    /** Paints the background behind the content, limited to the [visible] rect. */
    fun drawBackground(canvas: UiCanvas, visible: Rect)
}
