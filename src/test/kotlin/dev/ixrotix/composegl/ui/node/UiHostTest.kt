/*
 * These end-to-end tests set content on a UiHost over a headless backend, run a frame, and inspect
 * the draw calls recorded on the backend's RecordingCanvas. They cover box and linear layouts, the
 * grid, painter's order with z-index, alpha, clipping and draw-in-front content. A custom
 * LayerCanvas records how skews and shader effects pass through layers. Other tests check that a
 * state change is recomposed and counted on the next frame, that a recomposition error escapes
 * from that frame, and that measuring a child twice in one pass fails.
 */
package dev.ixrotix.composegl.ui.node

import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.backend.FakeTexture
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.backend.UiBackend
import dev.ixrotix.composegl.ui.effect.ShaderEffect
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.graphics.TextureHandle
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Arrangement
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.layout.Grid
import dev.ixrotix.composegl.ui.layout.GridCells
import dev.ixrotix.composegl.ui.layout.HorizontalAlignment
import dev.ixrotix.composegl.ui.layout.Layout
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.Row
import dev.ixrotix.composegl.ui.layout.VerticalAlignment
import dev.ixrotix.composegl.ui.modifier.AlphaElement
import dev.ixrotix.composegl.ui.modifier.DrawInFrontElement
import dev.ixrotix.composegl.ui.modifier.EffectElement
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.SkewElement
import dev.ixrotix.composegl.ui.modifier.background
import dev.ixrotix.composegl.ui.modifier.clip
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.modifier.weight
import dev.ixrotix.composegl.ui.modifier.zIndex
import dev.ixrotix.composegl.ui.widget.Divider
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

/** A canvas with layers, recording what goes through them. */
private class LayerCanvas(val inner: RecordingCanvas) : UiCanvas by inner {
    /**
     * Layer operations, recorded in order as strings.
     */
    val layers = mutableListOf<String>()
    override val drawsLayers get() = true
    /**
     * Runs the block, so content drawn inside a layer still lands in inner's calls.
     */
    override fun layer(bounds: Rect, block: () -> Unit): TextureHandle { layers += "layer"; block(); return FakeTexture(1, 1) }
    override fun drawLayer(layer: TextureHandle, destination: Rect, effect: ShaderEffect?) { layers += "effect ${effect?.source}" }
    override fun drawLayerOnto(layer: TextureHandle, destination: Rect, corners: FloatArray) { layers += "onto ${corners.toList()}" }
}

class UiHostTest {
    private val backend = HeadlessBackend()
    private val host = UiHost(backend)
    private val red = Colour.parse("#FF0000")
    private val blue = Colour.parse("#0000FF")
    /**
     * Only the fill calls, in drawing order.
     */
    private fun fills() = backend.canvas.calls.filterIsInstance<RecordingCanvas.Fill>()
    private fun Modifier.fill(width: Float, height: Float, colour: Colour = red) = size(width, height).background(colour)

    @Test
    fun `a box draws its background and centres its child`() {
        host.setContent {
            Box(Modifier.fill(100f, 40f), contentAlignment = Alignment.Centre) { Box(Modifier.fill(20f, 20f, blue)) }
        }
        host.frame(0)
        // The 20 by 20 child is centred in 100 by 40: x = (100-20)/2 = 40 and y = (40-20)/2 = 10.
        assertEquals(listOf(Rect(0f, 0f, 100f, 40f), Rect(40f, 10f, 60f, 30f)), fills().map { it.rect })
    }

    @Test
    fun `rows, columns and grids place their children by their policies`() {
        host.setContent {
            Column(Modifier.size(100f, 200f), Arrangement.spacedBy(5f), HorizontalAlignment.End) {
                Row(Modifier.size(100f, 20f), verticalAlignment = VerticalAlignment.Bottom) {
                    Box(Modifier.weight(1f).size(0f, 10f).background(red))
                    Box(Modifier.fill(30f, 20f))
                }
                Box(Modifier.fill(10f, 10f))
                Grid(GridCells.Fixed(3), Modifier.size(90f, 100f)) { repeat(7) { Box(Modifier.fill(10f, 10f, blue)) } }
            }
        }
        host.frame(0)
        val rects = fills().map { it.rect }
        // The weighted box gets 100-30 = 70 at x 0 and sits at the row's bottom, y 10. The column
        // puts its second item 20+5 = 25 down, aligned to the end at x 90. The grid starts at y 40
        // and x 10, so the seventh cell, in row 2 and column 0 of three 10-unit rows, lands at
        // (10,60).
        assertEquals(listOf(Rect(0f, 10f, 70f, 20f), Rect(70f, 0f, 100f, 20f), Rect(90f, 25f, 100f, 35f)), rects.take(3))
        assertEquals(Rect(10f, 60f, 20f, 70f), rects[3 + 6])
    }

    @Test
    fun `alpha, clip, corners and draw-in-front are drawn in painter's order, zIndex reorders`() {
        // Draws a blue rect over the node's bounds after its content.
        val front = DrawInFrontElement { canvas, bounds -> canvas.rect(bounds, blue) }
        host.setContent {
            // The expected order is the parent's red background (corner 4), then the unraised red
            // child, then the raised blue child drawn after it, then the front blue rect. The clip
            // limits the 80-wide child to 50 by 50, and alpha 0.5 reaches every fill.
            Box(Modifier.then(AlphaElement(0.5f)).size(50f, 50f).clip().background(red, 4f).then(front)) {
                Box(Modifier.zIndex(1f).fill(80f, 10f, blue))
                Box(Modifier.fill(10f, 10f))
            }
        }
        host.frame(0)
        val fills = fills()
        assertEquals(listOf(red, red, blue, blue), fills.map { it.colour })
        assertEquals(4f, fills[0].corner)
        assertEquals(Rect(0f, 0f, 50f, 50f), fills[2].clip)
        assertTrue(fills.all { it.alpha == 0.5f })
    }

    @Test
    fun `a skew or an effect goes through the canvas layers`() {
        val layered = LayerCanvas(RecordingCanvas(Rect(0f, 0f, 100f, 100f)))
        // Delegates everything to a headless backend except the canvas.
        val layerHost = UiHost(object : UiBackend by HeadlessBackend() { override val canvas = layered })
        layerHost.setContent {
            Box(Modifier.then(SkewElement(x = 45f, origin = Alignment.TopStart)).fill(10f, 10f))
            Box(Modifier.then(EffectElement(ShaderEffect("blur"))).fill(10f, 10f))
        }
        layerHost.frame(0)
        // A 45° skew from the top-left shifts the 10 by 10 box's bottom edge by 10, so its corners
        // are (0,0), (10,0), (20,10) and (10,10). Only the two backgrounds reach the inner canvas,
        // both drawn inside layers.
        assertEquals(listOf("layer", "onto [0.0, 0.0, 10.0, 0.0, 20.0, 10.0, 10.0, 10.0]", "layer", "effect blur"), layered.layers)
        assertEquals(2, layered.inner.calls.size)
    }

    @Test
    fun `a state change recomposes on the next frame and is counted`() {
        val wide = mutableStateOf(false)
        host.setContent { Box(Modifier.fill(if (wide.value) 80f else 10f, 10f)) }
        host.frame(0)
        // Counting starts after the first frame, so only the width change is counted.
        host.tree.countChanges = true
        wide.value = true
        host.frame(16_000_000)
        assertEquals(Rect(0f, 0f, 80f, 10f), fills().single().rect)
        // The root's single child is the box from setContent.
        val box = host.tree.root.children.single().children.single()
        assertEquals(1, box.changeCount)
        assertTrue("changed 1" in host.tree.toString())
    }

    @Test
    fun `an error while recomposing comes out of the frame that ran it`() {
        val thickness = mutableStateOf(1f)
        host.setContent { Divider(thickness = thickness.value) }
        host.frame(0)
        // Setting the state does not throw. The divider's check fails only when the next frame
        // recomposes it.
        thickness.value = -1f
        val error = assertFailsWith<IllegalArgumentException> { host.frame(16_000_000) }
        assertEquals("a divider cannot be -1.0 thick", error.message)
    }

    @Test
    fun `a child measured twice in one pass fails`() {
        val twice = object : MeasurePolicy {
            override fun dev.ixrotix.composegl.ui.layout.MeasureScope.measure(
                measurables: List<dev.ixrotix.composegl.ui.layout.Measurable>,
                constraints: dev.ixrotix.composegl.ui.layout.Constraints,
            ) = measurables.forEach { it.measure(constraints); it.measure(constraints) }.let { layout(0f, 0f, 0) }
        }
        host.setContent { Layout(kind = "twice", measurePolicy = twice) { Box() } }
        val error = assertFailsWith<IllegalStateException> { host.frame(0) }
        // The message names the child by its kind, "box".
        assertTrue("box was measured twice in one pass" in error.message!!)
    }
}
