package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.graphics.TextureHandle

/** Looks textures up by name. */
public fun interface TextureSource {
    /** [name]'s texture, or null for a name the source does not know. */
    public fun texture(name: String): TextureHandle?
}
