package dev.ixrotix.composegl.ui.graphics

/**
 * A GPU texture usable as an image. Opaque to callers: each renderer narrows to its own type
 * when these handles reach it.
 */
interface TextureHandle {
    /**
     * Pixel size of the texture, which a null source rect in image treats as the whole texture.
     */
    val width: Int
    val height: Int
}
