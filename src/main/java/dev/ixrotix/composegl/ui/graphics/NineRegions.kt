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

/**
 * A nine-patch cut into its nine [pieces], in rows from the top-left: the three top pieces,
 * the three middle ones, then the three bottom ones. Its size is the whole patch's: the top row's
 * widths side by side, the left column's heights stacked.
 */
class NineRegions(val pieces: List<TextureHandle>) : TextureHandle {
    init {
        require(pieces.size == 9) { "a nine-patch has nine pieces, not ${pieces.size}" }
    }

    override val width: Int get() = pieces[0].width + pieces[1].width + pieces[2].width
    override val height: Int get() = pieces[0].height + pieces[3].height + pieces[6].height
}
