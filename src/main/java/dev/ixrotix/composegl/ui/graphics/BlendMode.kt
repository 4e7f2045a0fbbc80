package dev.ixrotix.composegl.ui.graphics

/**
 * How a colour lands on what's already drawn.
 *
 *  - [SourceOver] (default): ordinary painting over what is underneath.
 *  - [Additive]: the colour is added to what is underneath.
 */
enum class BlendMode {
    /**
     * The first entry, the default, is ordinary painting.
     */
    SourceOver,
    /**
     * Adding colours only brightens, so overlapping draws pile up light.
     */
    Additive,
}
