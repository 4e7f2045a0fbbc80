package dev.ixrotix.composegl.ui.graphics

/** An [ArtAtlas] over a fixed map of names to frames. */
internal class MapAtlas(regions: Map<String, TextureHandle>) : ArtAtlas {
    // Copied, so a map the caller changes later cannot take a listed name's frame away.
    private val regions = regions.toMap()

    override fun region(name: String): TextureHandle? = regions[name]

    /**
     * These are the keys of the copy, so every listed name resolves through region.
     */
    override val names: Set<String> get() = regions.keys
}
