package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.MonotonicFrameClock
import kotlinx.coroutines.runBlocking
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class AnimationTest {
    /** A frame clock that moves [clocks] on by one 16 ms frame each time something waits for a frame. */
    private class Frames(val clocks: Clocks) : MonotonicFrameClock {
        var count = 0
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R {
            count++
            clocks.advance(count * Frame)
            return onFrame(count * Frame)
        }
    }

    /**
     * Clocks start at time zero before any frame.
     */
    private fun clocks() = Clocks().apply { advance(0L) }

    @Test
    fun animatableReachesItsTargetUnderEverySpec() {
        // 200 ms is 12.5 frames, so the tween ends on frame 13, at 208 ms; a snap ends on the
        // first frame.
        for ((spec, frames) in listOf(Spring() to 5..60, Tween(200) to 13..14, Snap() to 1..1)) {
            val clocks = clocks()
            val frameClock = Frames(clocks)
            val anim = Animatable(0f, FloatVectoriser, Clock.Ui, clocks)
            runBlocking(frameClock) { anim.animateTo(100f, spec) }
            assertEquals(100f, anim.value, "$spec")
            assertFalse(anim.isRunning)
            assertTrue(frameClock.count in frames, "$spec took ${frameClock.count} frames")
        }
    }

    @Test
    fun easingsGiveTheirDocumentedValues() {
        for (easing in listOf(Easings.linear, Easings.easeIn, Easings.easeOut, Easings.easeInOut, Easings.overshoot,
            Easings.bounce, Easings.sine, Easings.step)) {
            // Every easing is pinned at its two ends.
            assertEquals(0f, easing.transform(0f), 1e-4f)
            assertEquals(1f, easing.transform(1f), 1e-4f)
        }
        assertEquals(0.5f, Easings.sine.transform(0.5f), 1e-4f)
        assertEquals(0.5f, Easings.easeInOut.transform(0.5f), 1e-4f)
        // Step holds at 0 right up to the end.
        assertEquals(0f, Easings.step.transform(0.99f))
        assertTrue(Easings.overshoot.transform(0.7f) > 1f)
        assertTrue(Easings.easeIn.transform(0.5f) < 0.5f && Easings.easeOut.transform(0.5f) > 0.5f)
    }

    @Test
    fun cubicBezierFollowsItsCurve() {
        // With x control points at a third and two thirds, x(t) = t and y(t) = 3t² - 2t³.
        assertEquals(0.15625f, CubicBezier(1f / 3f, 0f, 2f / 3f, 1f).transform(0.25f), 1e-4f)
        // Ease-out is ease-in turned half a turn about the centre.
        for (x in listOf(0.1f, 0.37f, 0.8f)) {
            assertEquals(1f - Easings.easeOut.transform(1f - x), Easings.easeIn.transform(x), 1e-4f)
        }
    }

    @Test
    fun springSettlesWithinItsThreshold() {
        val bouncy = Spring(dampingRatio = 0.3f, stiffness = 400f, visibilityThreshold = 0.5f)
        // Frames 0 through 300, covering 4.8 s.
        val times = (0..300).map { it * Frame }
        // The first time the spring counts as finished.
        val settled = times.first { bouncy.isFinished(0f, 100f, 0f, it) }
        assertTrue(abs(bouncy.at(0f, 100f, 0f, settled).value - 100f) <= 0.5f)
        // Once finished, it stays finished.
        assertTrue(times.filter { it > settled }.all { bouncy.isFinished(0f, 100f, 0f, it) })
        // Below critical damping it overshoots; at critical damping it never does.
        assertTrue(times.any { bouncy.at(0f, 100f, 0f, it).value > 100.5f })
        assertTrue(times.all { Spring().at(0f, 100f, 0f, it).value <= 100f })
        // At its target with no speed a spring is done at once; with speed left it isn't.
        assertTrue(Spring().isFinished(5f, 5f, 0f, 0L))
        assertFalse(Spring().isFinished(5f, 5f, 10f, 0L))
    }

    @Test
    fun tweenFollowsItsEasing() {
        val tween = Tween(200, Easings.easeIn)
        // Half of 200 ms is 100 ms, so the value is 100 times easeIn at 0.5.
        assertEquals(100f * Easings.easeIn.transform(0.5f), tween.at(0f, 100f, 0f, 100 * Millis).value, 1e-3f)
        assertFalse(tween.isFinished(0f, 100f, 0f, 199 * Millis))
        // Finishing falls exactly on the duration.
        assertTrue(tween.isFinished(0f, 100f, 0f, 200 * Millis))
        // Linear over 0.2 s covers 100 units at 500 per second, whatever speed it entered with.
        assertEquals(500f, Tween(200, Easings.linear).at(0f, 100f, 900f, 50 * Millis).velocity, 1f)
    }

    @Test
    fun retargetContinuesFromTheCurrentSpeed() {
        val clocks = clocks()
        val moving = Animatable(0f, FloatVectoriser, Clock.Ui, clocks)
        val resting = Animatable(0f, FloatVectoriser, Clock.Ui, clocks)
        moving.start(100f, Spring())
        // Two frames, to 16 and 32 ms, set the value moving toward 100.
        repeat(2) { clocks.advance((it + 1) * Frame); moving.advance() }
        val reached = moving.value
        // Same value as the moving one, but with no speed.
        resting.snapTo(reached)
        // Aimed back at 0, the moving value is still carried upward for a frame; the resting one falls.
        moving.start(0f, Spring())
        resting.start(0f, Spring())
        // 48 ms, one frame after the retarget.
        clocks.advance(3 * Frame)
        moving.advance()
        resting.advance()
        assertTrue(moving.value > reached, "${moving.value} after $reached")
        assertTrue(resting.value < reached)
    }

    @Test
    fun pausedClocksStandStillAndSteppedOnesMoveByWholeFrames() {
        val clocks = clocks()
        clocks.register(Clock.Ui)
        clocks.register(Clock.World)
        clocks.debug.pause(Clock.Ui)
        clocks.advance(Frame)
        assertEquals(0L, clocks.time(Clock.Ui))
        // Pausing Ui leaves World running.
        assertEquals(Frame, clocks.time(Clock.World))
        clocks.debug.step(2, Clock.Ui)
        (2..4).forEach { clocks.advance(it * Frame) }
        // Two steps over three frames move Ui by only two frames, 32 ms.
        assertEquals(2 * Frame, clocks.time(Clock.Ui))
        // The shared pause holds every clock; a shared step moves every one of them.
        clocks.debug.resume(Clock.Ui)
        clocks.debug.pause()
        clocks.advance(5 * Frame)
        clocks.debug.step(1)
        clocks.advance(6 * Frame)
        // Ui was at 32 ms and World at 64 ms when both were paused; the shared step adds one 16 ms
        // frame to each.
        assertEquals(listOf(3 * Frame, 5 * Frame), listOf(clocks.time(Clock.Ui), clocks.time(Clock.World)))
    }

    @Test
    fun speedScalesTheTimeEachFrameAdds() {
        val clocks = clocks()
        clocks.debug.setSpeed(Clock.World, 0.5f)
        // The shared speed multiplies with the clock's own: 0.5 times 0.5 is a quarter.
        clocks.debug.speed = 0.5f
        val frames = Frames(clocks)
        runBlocking(frames) { clocks.wait(Clock.World, 100) }
        // A quarter speed turns each 16 ms frame into 4 ms, so 100 ms takes 25 frames.
        assertEquals(25, frames.count)
        assertEquals(100 * Millis, clocks.time(Clock.World))
    }

    private companion object {
        /**
         * Nanoseconds per millisecond; frame times are in nanoseconds.
         */
        const val Millis = 1_000_000L
        const val Frame = 16 * Millis
    }
}
