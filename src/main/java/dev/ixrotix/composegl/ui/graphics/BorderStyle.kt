package dev.ixrotix.composegl.ui.graphics

/**
 * How the line of a border edge is drawn.
 */
sealed interface BorderStyle {

    /** An unbroken line. */
    data object Solid : BorderStyle

    /** Dashes [on] long, separated by gaps [off] long. */
    data class Dashed(val on: Float, val off: Float) : BorderStyle {
        init {
            // A zero-length dash would draw nothing and never advance along the edge, so it must
            // be positive.
            require(on.isFinite() && on > 0f) { "a dash has to have some length, was $on" }
            // A zero gap is allowed and runs the dashes together.
            require(off.isFinite() && off >= 0f) { "the gap between dashes cannot be negative, was $off" }
        }
    }

    /** A dotted line. */
    data object Dotted : BorderStyle
}
