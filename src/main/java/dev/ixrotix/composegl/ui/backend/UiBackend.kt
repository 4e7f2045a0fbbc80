package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.text.FontProvider

/**
 * What a host hands the UI: a surface to draw on, fonts, textures by name, and the platform
 * services. A host without one of the services passes its `None`.
 */
public interface UiBackend {
    /** The surface the UI lays out in and draws on, in layout units. */
    public val bounds: Rect
    public val canvas: UiCanvas
    public val fonts: FontProvider
    public val clipboard: Clipboard
    public val softKeyboard: SoftKeyboard
    /**
     * A name the source does not know gives null, not a texture.
     */
    public val textures: TextureSource
    public val cursor: SystemCursor
    public val haptics: Haptics
}
