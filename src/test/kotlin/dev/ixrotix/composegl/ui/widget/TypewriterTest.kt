/*
 * Tests timed text reveal. TypewriterState turns tick times into a revealed character count, holds
 * longer after punctuation when pauses are on, and keeps each character's reveal time for ageOf.
 * TypewriterPainter lays the text out when measured and draws only the revealed prefix. With an
 * effect or an outline it draws each character separately, using that character's age from the
 * Clocks.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.animation.Clock
import dev.ixrotix.composegl.ui.animation.Clocks
import dev.ixrotix.composegl.ui.backend.MonospaceFontProvider
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.MeasureScope
import dev.ixrotix.composegl.ui.text.TextOutline
import dev.ixrotix.composegl.ui.text.TextStyle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class TypewriterTest {
    // Monospace at size 10: every character is 6 wide, lines 12 apart.
    private val style = TextStyle(size = 10f, lineHeight = 12f)
    /**
     * One millisecond in nanoseconds, the unit of the clocks and of the tick times in the age
     * tests. 500 * ms is an age of 0.5.
     */
    private val ms = 1_000_000L

    private fun painter(state: TypewriterState, clocks: Clocks = Clocks(), effect: TypewriterEffect? = null, outline: TextOutline? = null) =
        TypewriterPainter(state, style, Colour.white, MonospaceFontProvider(), effect, clocks, outline)

    /**
     * Measuring must come first, because the painter lays out its lines there; before it,
     * textGuides returns null. Only the recorded text calls are returned.
     */
    private fun TypewriterPainter.drawn(width: Float, revealed: Int): List<RecordingCanvas.Text> {
        with(this) { MeasureScope().measure(emptyList(), Constraints(maxWidth = width)) }
        val canvas = RecordingCanvas(Rect.of(0f, 0f, 200f, 100f))
        drawAt(revealed)(canvas, Rect.of(0f, 0f, width, 100f))
        return canvas.calls.filterIsInstance<RecordingCanvas.Text>()
    }

    @Test
    fun `tick reveals one character an interval, holding longer after punctuation`() {
        // With an interval of 10: 'a' shows at 0 and ',' at 10. The space comes three intervals
        // later at 40, then 'b' at 50 and '.' at 60. The next space comes six intervals later at
        // 120, then 'c' at 130. tick returns true while characters remain and false once the last
        // one shows. Without pauses "a. b" finishes at 30.
        val state = TypewriterState("a, b. c", Clock.Ui)
        assertTrue(state.tick(0, 10, pauses = true))
        assertEquals(1, state.revealed) // the first character shows at once
        state.tick(10, 10, pauses = true)
        assertEquals(2, state.revealed) // the comma, due at 10
        state.tick(39, 10, pauses = true)
        assertEquals(2, state.revealed) // after a clause break the next waits three intervals
        state.tick(50, 10, pauses = true)
        assertEquals(4, state.revealed) // the space due at 40 and the 'b' at 50 catch up together
        state.tick(119, 10, pauses = true)
        assertEquals(5, state.revealed) // after a sentence's end, six: the '.' at 60, the space at 120
        assertFalse(state.tick(130, 10, pauses = true))
        assertTrue(state.isFinished)

        val even = TypewriterState("a. b", Clock.Ui)
        even.tick(0, 10, pauses = false)
        even.tick(30, 10, pauses = false)
        assertTrue(even.isFinished) // without pauses punctuation holds no longer
    }

    @Test
    fun `skip shows everything, restart and replace start over`() {
        val state = TypewriterState("abc", Clock.Ui)
        state.tick(0, 10, pauses = false)
        state.skip()
        assertTrue(state.isFinished)
        assertEquals(0.5f, state.ageOf(2, 500 * ms)) // skipped characters appeared at the last tick

        // restart clears the count and bumps the generation. replace does the same only for a
        // different text, and in "xy" only index 0 is shown at tick 0.
        state.restart()
        assertEquals(0, state.revealed)
        assertEquals(1, state.generation)
        state.tick(1_000, 10, pauses = false)
        assertEquals(1, state.revealed) // re-anchored at the next tick, not a burst of old due times

        state.replace("abc")
        assertEquals(1, state.generation) // the same text changes nothing
        state.replace("xy")
        assertEquals(0, state.revealed)
        assertEquals(2, state.generation)
        state.tick(0, 10, pauses = false)
        assertEquals(0f, state.ageOf(1, 0)) // an unrevealed character has no age
    }

    @Test
    fun `the painter wraps and draws only the revealed prefix of each line`() {
        // A width of 40 holds six characters, so "hello world" breaks after "hello". The first 8
        // characters are "hello wo", and the space at the break is not drawn. The baselines are 8
        // and 20, one line height apart.
        val state = TypewriterState("hello world", Clock.Ui)
        val texts = painter(state).drawn(width = 40f, revealed = 8)
        assertEquals(listOf("hello", "wo"), texts.map { it.text })
        assertEquals(listOf(0f, 12f), texts.map { it.y - 8f }) // each on its own line's baseline
    }

    @Test
    fun `fadeIn fades and shake moves each character by its age`() {
        // The clocks stand at 150 ms. fadeIn over 0.1 s leaves 'a' opaque and 'b' half way, 0.5 of
        // 255 rounded to 128. Plain text is one call for "ab", while an effect makes one call per
        // character. Shake settles after 0.1 s, so only 'b' still moves.
        val clocks = Clocks().apply { register(Clock.Ui); advance(0); advance(150 * ms) }
        val state = TypewriterState("ab", Clock.Ui)
        state.tick(0, 100 * ms, pauses = false)
        state.tick(100 * ms, 100 * ms, pauses = false) // 'a' is 0.15 s old, 'b' 0.05 s

        val faded = painter(state, clocks, TypewriterEffect.fadeIn(seconds = 0.1f)).drawn(100f, 2)
        assertEquals(listOf("a", "b"), faded.map { it.text })
        assertEquals(listOf(255, 128), faded.map { it.colour.alpha })
        assertEquals(painter(state).drawn(100f, 2).single().y, faded[0].y) // on the same baseline as plain text

        val shaken = painter(state, clocks, TypewriterEffect.shake(amount = 2f, settleSeconds = 0.1f)).drawn(100f, 2)
        val still = faded.map { it.x to it.y } // fadeIn leaves each character at its place
        assertEquals(still[0], shaken[0].x to shaken[0].y) // settled
        assertNotEquals(still[1], shaken[1].x to shaken[1].y) // still shaking
    }

    @Test
    fun `an outlined effect draws each ring faded with its character, under the fills`() {
        // 'a' is 50 ms old, half way through the fade. An outline of width 1 gives eight ring
        // calls, all drawn before the single fill.
        val clocks = Clocks().apply { register(Clock.Ui); advance(0); advance(50 * ms) }
        val state = TypewriterState("a", Clock.Ui).apply { tick(0, 10, pauses = false) }
        val ring = Colour.black
        val texts = painter(state, clocks, TypewriterEffect.fadeIn(0.1f), TextOutline(ring, 1f)).drawn(100f, 1)
        assertEquals(9, texts.size)
        assertTrue(texts.dropLast(1).all { it.colour == ring.scaleAlpha(0.5f) })
        assertEquals(Colour.white.scaleAlpha(0.5f), texts.last().colour)
    }

    @Test
    fun `half a surrogate pair is never drawn`() {
        // With 2 revealed the prefix would end inside the surrogate pair, so only "a" is drawn,
        // with or without a per-character effect. With 3 revealed the pair is drawn as one string.
        val state = TypewriterState("a\uD83D\uDE00", Clock.Ui)
        assertEquals(listOf("a"), painter(state).drawn(100f, 2).map { it.text })
        val effect = TypewriterEffect { }
        assertEquals(listOf("a"), painter(state, effect = effect).drawn(100f, 2).map { it.text })
        assertEquals(listOf("a", "\uD83D\uDE00"), painter(state, effect = effect).drawn(100f, 3).map { it.text })
    }

    @Test
    fun `intrinsics wrap at every space for the minimum and never for the maximum, guides follow the lines`() {
        // Minimum width is the widest word "cde", 18, and maximum width is the longest line "ab
        // cde", 36. At width 20 three characters fit, which gives four lines of 12, so 48. Guides
        // start at the rect's left of 5, so the rights are 5 plus 36, 0 and 6. The baselines fall
        // 8 below line tops 10, 22 and 34.
        val painter = painter(TypewriterState("ab cde\n\nf", Clock.Ui))
        val scope = MeasureScope()
        with(painter) {
            assertEquals(18f, scope.minIntrinsicWidth(emptyList(), 0f))
            assertEquals(36f, scope.maxIntrinsicWidth(emptyList(), 0f))
            assertEquals(48f, scope.minIntrinsicHeight(emptyList(), 20f)) // "ab", "cde", "", "f"
        }
        assertNull(painter.textGuides(Rect.of(0f, 0f, 100f, 100f)))
        with(painter) { scope.measure(emptyList(), Constraints(maxWidth = 100f)) }
        val guides = painter.textGuides(Rect.of(5f, 10f, 100f, 100f))!!.lines
        assertEquals(listOf(41f, 5f, 11f), guides.map { it.right }) // "ab cde", "" and "f"
        assertEquals(listOf(18f, 30f, 42f), guides.map { it.baseline })
    }
}
