package dev.ixrotix.composegl.ui.graphics

/**
 * Reached when a handle that turned out to be a [NineRegions] arrives anywhere other than a
 * nine-patch's pieces reader. There is no such thing as "a picture of a nine-patch" -- it is
 * already nine pieces, not one -- so there is no sensible default. Say so.
 */
internal fun refuseNineRegions(texture: TextureHandle) {
    // Throws IllegalArgumentException, so a nine-patch handle that strays into an image path fails
    // at the call rather than drawing nothing.
    require(texture !is NineRegions) {
        "this is nine separately-cut nine-patch pieces rather than one picture, so it " +
            "cannot be drawn as an image. Only NinePatch knows how to draw one: put it behind " +
            "Modifier.ninePatch, or name it as a skin background."
    }
}
