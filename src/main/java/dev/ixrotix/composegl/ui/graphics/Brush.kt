package dev.ixrotix.composegl.ui.graphics

/** A fill that may vary across the shape: colour stops along the fill, the first at its start. */
class Brush(val stops: List<Colour>) {
    /**
     * The check guarantees that first always has a colour to return.
     */
    init {
        require(stops.isNotEmpty()) { "a Brush needs at least one colour" }
    }

    /** The colour at the start of the fill. */
    val first: Colour get() = stops.first()
}
