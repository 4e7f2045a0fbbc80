package dev.ixrotix.composegl.ui.graphics

/**
 * One edge of a border: a [width] of [colour] in a [style].
 */
data class BorderSide(val width: Float, val colour: Colour, val style: BorderStyle = BorderStyle.Solid) {

    init {
        // The finite check also turns away NaN, which fails every comparison and would slip past
        // `>= 0f` alone.
        require(width.isFinite() && width >= 0f) { "border width cannot be negative, was $width" }
    }
}
