/*
 * These tests run the layout policies directly, with no host. Child is a fake Measurable that
 * records the constraints it was offered and where it was placed. The run helper measures with a
 * MeasureScope, set to right-to-left if asked, and then places the children. The tests cover row
 * weights and spacing, baseline alignment mirrored for right-to-left, column arrangement, adaptive
 * grid columns, argument checks, Constraints clamping and the default intrinsics.
 */
package dev.ixrotix.composegl.ui.layout

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/** A child of a fixed size, or one that takes whatever main-axis size it is offered. */
private class Child(
    val w: Float,
    val h: Float,
    override val layoutData: LayoutData = LayoutData.none,
    val baseline: Float = Float.NaN,
) : Measurable {
    /**
     * Set when the placeable is placed, so null means the child was never placed.
     */
    var at: Pair<Float, Float>? = null
    var offered: Constraints? = null

    override fun measure(constraints: Constraints): Placeable {
        offered = constraints
        return object : Placeable() {
            /**
             * Clamps the fixed size to the constraints, so a weighted child with w 0 ends up
             * exactly as wide as the minimum it is offered.
             */
            override val width = constraints.constrainWidth(w)
            override val height = constraints.constrainHeight(h)
            override val firstBaseline = baseline
            override fun placeAt(x: Float, y: Float) { at = x to y }
        }
    }

    /**
     * Intrinsics ignore the other axis and return the fixed size.
     */
    override fun minIntrinsicWidth(height: Float) = w
    override fun maxIntrinsicWidth(height: Float) = w
    override fun minIntrinsicHeight(width: Float) = h
    override fun maxIntrinsicHeight(width: Float) = h
}

private fun MeasurePolicy.run(children: List<Child>, constraints: Constraints, rtl: Boolean = false): MeasureResult {
    val scope = MeasureScope().apply { if (rtl) layoutDirection = LayoutDirection.Rtl }
    // Children must be placed for at to be filled, so placeChildren runs right after measuring.
    return with(this) { scope.measure(children, constraints) }.also { it.placeChildren() }
}

class PolicyTest {
    /**
     * Shared row with 10 units between children, centred across its axis.
     */
    private val row = LinearPolicy(true, Arrangement.spacedBy(10f), Alignment.Centre)

    @Test
    fun `a row spaces fixed children and splits the rest by weight`() {
        val fixed = Child(30f, 20f)
        val one = Child(0f, 10f, LayoutData(weight = 1f))
        val two = Child(0f, 10f, LayoutData(weight = 2f))
        // 200 minus the fixed 30 and two 10-unit gaps leaves 150, split 1:2 into 50 and 100. x
        // positions come out as 0, 30+10 = 40, and 40+50+10 = 100. The row is as tall as its
        // tallest child (20), so the 10-high children are centred at y 5.
        val result = row.run(listOf(fixed, one, two), Constraints(maxWidth = 200f, maxHeight = 100f))
        assertEquals(50f, one.offered!!.minWidth)
        assertEquals(100f, two.offered!!.maxWidth)
        assertEquals(listOf(0f to 0f, 40f to 5f, 100f to 5f), listOf(fixed.at, one.at, two.at))
        assertEquals(200f to 20f, result.width to result.height)
    }

    @Test
    fun `baseline-aligned children share a line and rtl mirrors the placements`() {
        val policy = LinearPolicy(true, Arrangement.Start, Alignment.Baseline)
        val tall = Child(10f, 25f, baseline = 20f)
        val low = Child(10f, 25f, baseline = 5f)
        // Both baselines align at 20, the larger one, so low is placed at y 15 and ends at 40,
        // which sets the height. Right-to-left puts the first child, tall, at x 10 and low at x 0.
        val result = policy.run(listOf(tall, low), Constraints(maxWidth = 100f, maxHeight = 100f), rtl = true)
        assertEquals(40f, result.height)
        assertEquals(listOf(10f to 0f, 0f to 15f), listOf(tall.at, low.at))
    }

    @Test
    fun `a column arranges on its main axis and aligns across`() {
        val column = LinearPolicy(false, Arrangement.End, Alignment(HorizontalAlignment.End, VerticalAlignment.Top))
        val a = Child(20f, 10f)
        val b = Child(40f, 10f)
        // Width is fixed at 40 and height at 50. End arrangement puts the 20 units of children at
        // y 30 and 40. End alignment puts a (20 wide) at x 20 and b (40 wide) at x 0.
        column.run(listOf(a, b), Constraints(40f, 40f, 50f, 50f))
        assertEquals(listOf(20f to 30f, 0f to 40f), listOf(a.at, b.at))
    }

    @Test
    fun `an adaptive grid fits as many columns as its width allows`() {
        // In 100 width, three columns of at least 20 with 10 between them fit, and four would need
        // 110. Each column is then (100-20)/3 wide. Seven children make three rows of 10 with 5
        // between them, so row 2 starts at y 30.
        val grid = GridPolicy(GridCells.Adaptive(20f), 10f, 5f, Alignment.TopStart)
        val children = List(7) { Child(20f, 10f) }
        val result = grid.run(children, Constraints(maxWidth = 100f))
        assertEquals(3, grid.columnCount(100f))
        assertEquals(30f + 2 * 5f, result.height)
        assertEquals(0f to 30f, children[6].at)
        assertEquals(2 * ((100f - 20f) / 3 + 10f) to 15f, children[5].at)
    }

    @Test
    fun `grid rules fail loudly`() {
        assertFailsWith<IllegalArgumentException> { GridPolicy(GridCells.Fixed(2), -1f, 0f, Alignment.TopStart) }
        val adaptive = GridPolicy(GridCells.Adaptive(20f), 0f, 0f, Alignment.TopStart)
        // An adaptive grid cannot count columns in an unbounded width and throws.
        val error = assertFailsWith<IllegalStateException> { adaptive.columnCount(Float.POSITIVE_INFINITY) }
        assertTrue("unbounded width" in error.message!!)
    }

    @Test
    fun `constraints clamp and refuse an inverted range`() {
        val c = Constraints(10f, 50f, 0f, Float.POSITIVE_INFINITY)
        // Width clamps into 10 to 50. The unbounded height keeps 1e9 as it is.
        assertEquals(listOf(10f, 50f, 1e9f), listOf(c.constrainWidth(2f), c.constrainWidth(80f), c.constrainHeight(1e9f)))
        assertTrue(!c.hasBoundedHeight && c.hasBoundedWidth)
        assertFailsWith<IllegalArgumentException> { Constraints(minWidth = 20f, maxWidth = 10f) }
    }

    @Test
    fun `the default intrinsics measure through probes`() {
        val children = listOf(Child(30f, 10f), Child(50f, 10f))
        val scope = MeasureScope()
        with(BoxPolicy(Alignment.TopStart)) {
            // A box's intrinsic width is its widest child, 50. The row's is 30 + 50 + 10 spacing =
            // 90.
            assertEquals(50f, scope.maxIntrinsicWidth(children, Float.POSITIVE_INFINITY))
        }
        with(row) { assertEquals(90f, scope.minIntrinsicWidth(children, 100f)) }
    }
}
