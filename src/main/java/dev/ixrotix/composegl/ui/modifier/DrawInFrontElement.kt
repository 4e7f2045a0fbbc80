package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.UiCanvas

/**
 * A draw lambda that runs AFTER the content subtree has been drawn — foreground, on top.
 */
public data class DrawInFrontElement(val draw: (UiCanvas, Rect) -> Unit) : Modifier.Element
