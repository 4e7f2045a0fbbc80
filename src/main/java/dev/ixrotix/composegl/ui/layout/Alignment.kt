package dev.ixrotix.composegl.ui.layout

/**
 * Where content sits in a larger space, along each axis. Offsets come out in left-to-right terms;
 * a policy mirrors them afterwards for [LayoutDirection.Rtl].
 */
data class Alignment(val horizontal: HorizontalAlignment, val vertical: VerticalAlignment) {
    /** The x of a [size]-wide thing aligned in [space]. */
    fun xIn(space: Float, size: Float): Float = when (horizontal) {
        HorizontalAlignment.Start -> 0f
        // This is negative when size exceeds space, overflowing both sides equally: 100 in 80
        // gives -10.
        HorizontalAlignment.Centre -> (space - size) / 2f
        // 50 in 200 gives 150, so the thing's end meets the space's end.
        HorizontalAlignment.End -> space - size
    }

    /** The y of a [size]-high thing aligned in [space]; baseline alignment falls back to the top. */
    fun yIn(space: Float, size: Float): Float = when (vertical) {
        // Here only the top is known, so Baseline places like Top.
        VerticalAlignment.Top, VerticalAlignment.Baseline -> 0f
        VerticalAlignment.Centre -> (space - size) / 2f
        VerticalAlignment.Bottom -> space - size
    }

    companion object {
        val TopStart = Alignment(HorizontalAlignment.Start, VerticalAlignment.Top)
        val CentreStart = Alignment(HorizontalAlignment.Start, VerticalAlignment.Centre)
        val Centre = Alignment(HorizontalAlignment.Centre, VerticalAlignment.Centre)
        /** Start, aligned on the first baseline in a row. */
        val Baseline = Alignment(HorizontalAlignment.Start, VerticalAlignment.Baseline)
    }
}
