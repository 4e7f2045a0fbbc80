/*
 * These tests check that RecordingCanvas records each draw call together with the clip and alpha
 * in force at that moment. Each test gets a fresh 100 by 100 canvas. Calling begin with a Viewport
 * clears earlier calls and starts a new frame. The tests cover intersecting clips, multiplying
 * alphas, transforms that map the clip, outlined text split into ring passes, and circles and arcs
 * drawn as fans.
 */
package dev.ixrotix.composegl.ui.graphics

import dev.ixrotix.composegl.ui.backend.MonospaceFontProvider
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.layout.Viewport
import dev.ixrotix.composegl.ui.text.TextOutline
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class RecordingCanvasTest {
    private val bounds = Rect(0f, 0f, 100f, 100f)
    private val canvas = RecordingCanvas(bounds)
    private val red = Colour.parse("#FF0000")

    @Test
    fun `records draws in order with the clip and alpha in force, and begin starts a new frame`() {
        // Recorded before begin and then dropped, so the call list starts with the Border.
        canvas.rect(Rect(0f, 0f, 5f, 5f), red)
        canvas.begin(Viewport(100f, 100f))
        canvas.pushClip(Rect(10f, 10f, 60f, 60f))
        canvas.pushAlpha(0.5f)
        canvas.border(Rect(0f, 0f, 5f, 5f), red, 1f)
        // Intersects with the outer clip: (40,0,90,50) ∩ (10,10,60,60) gives (40,10,60,50).
        canvas.pushClip(Rect(40f, 0f, 90f, 50f))
        // Nested alphas multiply: 0.5 × 0.5 = 0.25 for the inner rect.
        canvas.pushAlpha(0.5f)
        canvas.rect(Rect(1f, 1f, 2f, 2f), red)
        canvas.popAlpha()
        canvas.popClip()
        canvas.shadow(Rect(0f, 0f, 5f, 5f), red, 2f)
        canvas.popAlpha()
        canvas.popClip()
        // Every push has been popped by now, so the fan gets the canvas bounds as its clip and
        // alpha 1.
        canvas.fan(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f), red)

        val calls = canvas.calls.map { it as RecordingCanvas.Draw }
        assertEquals(
            listOf(RecordingCanvas.Border::class, RecordingCanvas.Fill::class, RecordingCanvas.Shadow::class, RecordingCanvas.Fan::class),
            calls.map { it::class },
        )
        assertEquals(
            listOf(Rect(10f, 10f, 60f, 60f), Rect(40f, 10f, 60f, 50f), Rect(10f, 10f, 60f, 60f), bounds),
            calls.map { it.clip },
        )
        assertEquals(listOf(0.5f, 0.25f, 0.5f, 1f), calls.map { it.alpha })
    }

    @Test
    fun `a transform carries the clip into its own coordinates until it is popped`() {
        canvas.pushClip(Rect(10f, 10f, 50f, 50f))
        // The clip (10,10,50,50) shows up in local coordinates as (0,5,20,25). x maps as (10-10)/2
        // = 0 and (50-10)/2 = 20, and y as 10/2 = 5 and 50/2 = 25.
        canvas.pushTransform(2f, 10f, 0f)
        canvas.rect(Rect(0f, 0f, 1f, 1f), red)
        canvas.popTransform()
        canvas.rect(Rect(0f, 0f, 1f, 1f), red)
        val clips = canvas.calls.filterIsInstance<RecordingCanvas.Fill>().map { it.clip }
        assertEquals(listOf(Rect(0f, 5f, 20f, 25f), Rect(10f, 10f, 50f, 50f)), clips)
    }

    @Test
    fun `outlined text draws eight faded rings and then the fill`() {
        val layout = MonospaceFontProvider().measure("hi")
        // With a width-2 outline there are eight ring passes in black, scaled by the fill's alpha
        // of 0.5. The first four sit at x 8, 12, 10 and 10 around the fill's x of 10, and the fill
        // itself is drawn last at (10,20).
        canvas.text(layout, 10f, 20f, red.scaleAlpha(0.5f), TextOutline(Colour.black, 2f))
        val texts = canvas.calls.map { it as RecordingCanvas.Text }
        assertEquals(9, texts.size)
        assertTrue(texts.dropLast(1).all { it.colour == Colour.black.scaleAlpha(0.5f) })
        assertEquals(listOf(8f, 12f, 10f, 10f), texts.take(4).map { it.x })
        assertEquals(Triple(10f, 20f, red.scaleAlpha(0.5f)), texts.last().let { Triple(it.x, it.y, it.colour) })

        canvas.begin(Viewport(100f, 100f))
        // A transparent outline draws no rings, so only the fill call is recorded.
        canvas.text(layout, 10f, 20f, red, TextOutline(Colour.transparent))
        assertEquals(1, canvas.calls.size)
    }

    @Test
    fun `a circle is a fan from its centre round to where it started`() {
        // Four segments give the centre plus five rim points: (15,10), (10,15), (5,10), (10,5),
        // and (15,10) again to close the circle. That is twelve floats.
        canvas.circle(Offset(10f, 10f), 5f, red, segments = 4)
        val points = (canvas.calls.single() as RecordingCanvas.Fan).points
        val expected = listOf(10f, 10f, 15f, 10f, 10f, 15f, 5f, 10f, 10f, 5f, 15f, 10f)
        expected.zip(points).forEach { (e, p) -> assertEquals(e, p, 1e-4f) }
        assertEquals(expected.size, points.size)

        canvas.begin(Viewport(100f, 100f))
        canvas.arc(Offset(0f, 0f), 10f, 0f, 360f, red)
        // A full turn of radius 10 is about 62.8 long: 31 segments, so 33 points.
        assertEquals(66, (canvas.calls.single() as RecordingCanvas.Fan).points.size)
        // A zero sweep draws nothing, so the earlier fan stays the only call.
        canvas.arc(Offset(0f, 0f), 10f, 0f, 0f, red)
        assertEquals(1, canvas.calls.size)
    }
}
