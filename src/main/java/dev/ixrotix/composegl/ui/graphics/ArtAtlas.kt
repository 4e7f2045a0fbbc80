package dev.ixrotix.composegl.ui.graphics

/**
 * A set of frames looked up by name: three explosion frames are `explosion_0`, `_1` and `_2`,
 * not slots in a list.
 */
interface ArtAtlas {
    /** [name]'s frame, or null for a name that isn't there. */
    fun region(name: String): TextureHandle?

    /** Every frame's name. */
    val names: Set<String>

    companion object {
        // MapAtlas is the atlas built here, so every name it lists has a frame.
        fun of(regions: Map<String, TextureHandle>): ArtAtlas = MapAtlas(regions)
    }
}
