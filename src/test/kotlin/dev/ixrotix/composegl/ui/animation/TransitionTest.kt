/*
 * Runs composed content in a headless UiHost one frame at a time and checks the fills its
 * recording canvas holds, covering crossfades, transitions, content-size and placement animations,
 * and animated content. Each test builds a Frames host, draws a first frame, changes a
 * mutableStateOf, and then steps frames while reading colours, alphas and rects from the fills.
 * Frame times start at zero and rise by 16 ms, so a count of frames gives the time that has
 * passed.
 */
package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.layout.HorizontalAlignment
import dev.ixrotix.composegl.ui.layout.Row
import dev.ixrotix.composegl.ui.layout.Spacer
import dev.ixrotix.composegl.ui.layout.VerticalAlignment
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.animateContentSize
import dev.ixrotix.composegl.ui.modifier.animatePlacement
import dev.ixrotix.composegl.ui.modifier.background
import dev.ixrotix.composegl.ui.modifier.placementFrame
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.node.UiHost
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class TransitionTest {
    /**
     * Each drawn node gets its own colour, so a fill can be matched to its node by colour alone.
     */
    private val red = Colour.parse("#FF0000")
    private val blue = Colour.parse("#0000FF")

    /** A host running [content], one 16 ms frame a [frame]. */
    private class Frames(content: @Composable () -> Unit) {
        val backend = HeadlessBackend()
        val host = UiHost(backend).apply { setContent(content) }
        // The frame number, so the first frame is drawn at time 0 and the nth at (n - 1) × 16 ms.
        private var count = 0L

        // Lets the host run to this frame's time, then keeps only the Fill calls from everything
        // the canvas recorded.
        fun frame(): List<RecordingCanvas.Fill> {
            host.frame(count++ * Frame)
            return backend.canvas.calls.filterIsInstance<RecordingCanvas.Fill>()
        }

        // single fails unless exactly one fill has the colour, so every call also checks that the
        // node is drawn once.
        fun fill(colour: Colour) = frame().single { it.colour == colour }
    }

    /**
     * A 10-wide swatch, 10 tall unless told otherwise; its fill's rect gives where the node was
     * drawn.
     */
    @Composable
    private fun Swatch(colour: Colour, modifier: Modifier = Modifier, height: Float = 10f) =
        Box(modifier.size(10f, height).background(colour))

    /** A linear 160 ms crossfade between a red page "A" and a blue one. */
    private fun crossfade(page: State<String>) =
        Frames { Crossfade(page.value, spec = Tween(160, Easings.linear)) { Swatch(if (it == "A") red else blue) } }

    @Test
    fun `a crossfade draws both pages with crossing alphas, then only the new one`() {
        val page = mutableStateOf("A")
        val frames = crossfade(page)
        frames.frame()
        page.value = "B"
        // Maps each fill's colour to its alpha for each of the ten frames after the switch; the
        // key order is the order the pages were drawn in.
        val crossing = (1..10).map { frames.frame().associate { it.colour to it.alpha } }
        assertEquals(listOf(red, blue), crossing.first().keys.toList())
        // Only the first nine frames are compared, so the pairs at the end of the 160 ms fade,
        // where alphas may stop changing, are left out.
        for ((before, after) in crossing.zipWithNext().take(8)) {
            assertTrue(after.getValue(red) < before.getValue(red) && after.getValue(blue) > before.getValue(blue))
        }
        // One frame after those ten, the fade is over and only the new page is drawn, fully
        // opaque.
        assertEquals(listOf(blue to 1f), frames.frame().map { it.colour to it.alpha })
    }

    @Test
    fun `a page shown again while leaving comes back from where it had got to`() {
        val page = mutableStateOf("A")
        val frames = crossfade(page)
        frames.frame()
        page.value = "B"
        repeat(4) { frames.frame() }
        page.value = "A"
        val back = frames.frame()
        // Four frames into the fade, A was at 0.6; it turns there, and B leaves under it.
        assertEquals(listOf(blue, red), back.map { it.colour })
        assertEquals(0.6f, back.last().alpha, 1e-3f)
        // Ten more frames let A's return and B's exit finish, after which A is the only page
        // drawn.
        repeat(10) { frames.frame() }
        assertEquals(listOf(red to 1f), frames.frame().map { it.colour to it.alpha })
    }

    @Test
    fun `a transition's float springs to its state's value, then the state settles`() {
        val on = mutableStateOf(false)
        lateinit var transition: Transition<Boolean>
        lateinit var value: State<Float>
        val frames = Frames {
            transition = updateTransition(on.value)
            value = transition.animateFloat { if (it) 100f else 0f }
        }
        frames.frame()
        on.value = true
        // Pairs each frame's value with the transition's current state over 40 frames.
        val seen = (1..40).map { frames.frame(); value.value to transition.currentState }
        val moving = seen.takeWhile { it.first < 100f }
        // The frames before 100 is reached must number 3 to 30 and rise strictly, with no step
        // back along the way.
        assertTrue(moving.size in 3..30 && moving.zipWithNext().all { (a, b) -> b.first > a.first })
        // The current state stays false until the value arrives, and some frame falls between 10
        // and 90, so the value really passes through the middle.
        assertTrue(moving.all { !it.second } && moving.any { it.first in 10f..90f })
        assertEquals(100f to true, seen.last())
    }

    @Test
    fun `a retarget mid-flight carries on from the current speed`() {
        val on = mutableStateOf(false)
        lateinit var value: State<Float>
        val frames = Frames { value = updateTransition(on.value).animateFloat { if (it) 100f else 0f } }
        frames.frame()
        on.value = true
        repeat(3) { frames.frame() }
        val reached = value.value
        on.value = false
        // The first frame after aiming back at 0 still moves upward, because the spring keeps the
        // speed it had built.
        frames.frame()
        assertTrue(value.value > reached, "${value.value} after $reached")
        repeat(40) { frames.frame() }
        // Forty frames are enough for the spring to settle exactly on its target.
        assertEquals(0f, value.value)
    }

    @Test
    fun `F5 freezes the ui clock and F6 steps it by one frame`() {
        val on = mutableStateOf(false)
        lateinit var value: State<Float>
        val frames = Frames { value = updateTransition(on.value).animateFloat({ Tween(320, Easings.linear) }) { if (it) 100f else 0f } }
        val keys = ClockDebugKeys(frames.host.tree.clocks, Clock.Ui)
        frames.frame()
        on.value = true
        repeat(3) { frames.frame() }
        // onKey returns true when it handles the key.
        assertTrue(keys.onKey(KeyEvent(Key.F5)))
        val held = value.value
        repeat(3) { frames.frame() }
        assertEquals(held, value.value)
        keys.onKey(KeyEvent(Key.F6))
        frames.frame()
        // One 16 ms frame of a 320 ms linear tween is 5 units.
        assertEquals(held + 5f, value.value, 1e-3f)
        // After the single step the clock is held again, so the next frame adds nothing.
        frames.frame()
        assertEquals(held + 5f, value.value, 1e-3f)
        // A second F5 lets the clock run again, and the next frame adds another 5 units.
        keys.onKey(KeyEvent(Key.F5))
        frames.frame()
        assertEquals(held + 10f, value.value, 1e-3f)
    }

    @Test
    fun `a box animates to its content's new size, the content placed by the alignment`() {
        val tall = mutableStateOf(false)
        val frames = Frames {
            // Aligning the content to the bottom keeps the swatch's bottom edge on the box's
            // bottom edge while the box grows.
            Box(Modifier.animateContentSize(alignment = Alignment(HorizontalAlignment.Start, VerticalAlignment.Bottom)).background(red)) {
                Swatch(blue, height = if (tall.value) 80f else 20f)
            }
        }
        // fill draws a frame itself, so this is the first frame, with the 20-tall content.
        assertEquals(20f, frames.fill(red).rect.height)
        tall.value = true
        val heights = (1..40).map { frames.frame() }.map { fills ->
            val box = fills.single { it.colour == red }.rect
            assertEquals(box.bottom, fills.single { it.colour == blue }.rect.bottom)
            box.height
        }
        // Some frame must show a height strictly between the old 20 and the new 80, so the box is
        // animated and does not jump.
        assertTrue(heights.any { it > 20f && it < 80f })
        assertEquals(80f, heights.last())
    }

    @Test
    fun `swapped children glide to their new places`() {
        val order = mutableStateOf(listOf(red, blue))
        val frames = Frames {
            Row { for (colour in order.value) key(colour) { Swatch(colour, Modifier.animatePlacement()) } }
        }
        assertEquals(0f, frames.fill(red).rect.left)
        order.value = listOf(blue, red)
        // After the swap, red's place is 10, past blue's 10-wide swatch, and its left edge must
        // glide there from 0.
        val lefts = (1..40).map { frames.fill(red).rect.left }
        assertTrue(lefts.any { it > 0f && it < 10f })
        assertEquals(10f, lefts.last())
    }

    @Test
    fun `a node moves at once with its placement frame`() {
        val gap = mutableStateOf(0f)
        val frames = Frames {
            Column {
                Spacer(Modifier.size(10f, gap.value))
                Box(Modifier.placementFrame()) { Swatch(red, Modifier.animatePlacement()) }
                Swatch(blue, Modifier.animatePlacement())
            }
        }
        frames.frame()
        gap.value = 30f
        // Before this frame blue sat at top 10, below the 10-tall red one; the 30 gap puts its new
        // place at 40.
        val fills = frames.frame()
        // The framed one is still in its frame; the other is measured from the root and glides.
        assertEquals(30f, fills.single { it.colour == red }.rect.top)
        assertEquals(10f, fills.single { it.colour == blue }.rect.top)
    }

    @Test
    fun `animated content moves its size, clips its pages and tells when it has finished`() {
        val page = mutableStateOf("A")
        val finished = mutableListOf<String>()
        // The fades and the linear Tween all last 160 ms, so sixteen frames after the switch the
        // change is over.
        val change = ContentTransform(fadeIn(Tween(160)), fadeOut(Tween(160)), Tween(160, Easings.linear), true)
        val frames = Frames {
            AnimatedContent(page.value, Modifier.background(Colour.white), { _, _ -> change }, onFinished = { finished += it }) {
                Swatch(if (it == "A") red else blue, height = if (it == "A") 20f else 60f)
            }
        }
        frames.frame()
        page.value = "B"
        repeat(5) { frames.frame() }
        val fills = frames.frame()
        // Takes the first fill to be the white background drawn behind the pages.
        val box = fills.first().rect
        assertTrue(box.height > 20f && box.height < 60f, "$box")
        // The incoming page is clipped to the animated box's current bounds.
        assertEquals(box, fills.single { it.colour == blue }.clip)
        assertEquals(emptyList<String>(), finished)
        repeat(10) { frames.frame() }
        // onFinished is called once, with the page that stayed.
        assertEquals(listOf("B"), finished)
        assertEquals(60f, frames.fill(Colour.white).rect.height)
    }

    private companion object {
        /**
         * One frame is 16 ms, counted in nanoseconds.
         */
        const val Frame = 16_000_000L
    }
}
