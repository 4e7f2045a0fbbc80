package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.graphics.TextureHandle

/** Resolves names from a fixed map. */
public class MapTextureSource(
    private val textures: Map<String, TextureHandle> = emptyMap(),
) : TextureSource {
    /**
     * An unknown name returns null rather than throwing, so callers must handle a missing texture.
     */
    override fun texture(name: String): TextureHandle? = textures[name]
}
