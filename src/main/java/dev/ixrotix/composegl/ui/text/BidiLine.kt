package dev.ixrotix.composegl.ui.text

/**
 * One line's bidirectional layout: its [runs], placed one after another from [lead], with their
 * [lefts] and [widths], plus [xIn] and [x] for offset to x mapping.
 *
 * @param runs the line's bidi runs.
 * @param lead the x where the line's first run starts.
 * @param widthOf the width of the slice [min, max).
 */
public class BidiLine(
    public val runs: List<BidiRun>,
    lead: Float,
    private val widthOf: (minOffset: Int, maxOffset: Int) -> Float,
) {
    public val lefts: FloatArray = FloatArray(runs.size)
    public val widths: FloatArray = FloatArray(runs.size)
    public val right: Float

    init {
        var x = lead
        for (i in runs.indices) {
            val run = runs[i]
            // A collapsed run gets zero width without calling widthOf.
            val width = if (run.range.collapsed) 0f else widthOf(run.range.min, run.range.max)
            lefts[i] = x
            widths[i] = width
            // Runs abut in list order, so each left is the previous run's right; right ends as
            // lead plus all widths.
            x += width
        }
        right = x
    }

    /**
     * The run containing [index]; an index no run contains goes to the run ending there, else to
     * run 0.
     */
    public fun runAt(index: Int): Int {
        for (i in runs.indices) {
            val r = runs[i].range
            if (index >= r.min && index < r.max) return i
        }
        // An index equal to a run's max belongs to no half-open range, so it falls to the run
        // ending there, keeping line-end carets on that run.
        for (i in runs.indices) if (runs[i].range.max == index) return i
        return 0
    }

    /**
     * x, within run [run], of logical [index] (clamped to the run). On a right-to-left run the
     * width before [index] counts back from the run's right edge.
     */
    public fun xIn(run: Int, index: Int): Float {
        val r = runs[run]
        val o = index.coerceIn(r.range.min, r.range.max)
        // The range ends skip widthOf, using 0 and the stored width, so edges match lefts and
        // right exactly.
        val within = when (o) { r.range.min -> 0f; r.range.max -> widths[run]; else -> widthOf(r.range.min, o) }
        // On a right-to-left run of width 30 at left 10, an index 12 units in gives x 28.
        return if (r.rightToLeft) lefts[run] + widths[run] - within else lefts[run] + within
    }

    /** x of logical [index] (resolving its run). */
    public fun x(index: Int): Float = xIn(runAt(index), index)

    /**
     * Walks the parts of the logical range [from, to) in run order, handing each part's
     * normalized x0 <= x1 to [each]. A logical range can occupy several runs on a mixed line.
     */
    public inline fun spans(from: Int, to: Int, each: (x0: Float, x1: Float) -> Unit) {
        for (i in runs.indices) {
            val run = runs[i]
            val a = maxOf(from, run.range.min)
            val b = minOf(to, run.range.max)
            // Runs not overlapping [from, to) are skipped; an empty range hands out nothing.
            if (b <= a) continue
            val x0 = xIn(i, a); val x1 = xIn(i, b)
            // On a right-to-left run x0 exceeds x1, hence the swap.
            each(minOf(x0, x1), maxOf(x0, x1))
        }
    }
}
