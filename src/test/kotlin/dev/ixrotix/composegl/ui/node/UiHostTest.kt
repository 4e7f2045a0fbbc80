package dev.ixrotix.composegl.ui.node

import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.background
import dev.ixrotix.composegl.ui.modifier.size
import kotlin.test.Test
import kotlin.test.assertEquals

class UiHostTest {
    private val red = Colour.parse("#FF0000")

    @Test
    fun `a box draws its background and centres its child`() {
        val backend = HeadlessBackend()
        val host = UiHost(backend)
        host.setContent {
            Box(Modifier.size(100f, 40f).background(red), contentAlignment = Alignment.Centre) {
                Box(Modifier.size(20f).background(Colour.white))
            }
        }
        host.frame(0)
        val fills = backend.canvas.calls.filterIsInstance<RecordingCanvas.Fill>()
        assertEquals(listOf(Rect(0f, 0f, 100f, 40f), Rect(40f, 10f, 60f, 30f)), fills.map { it.rect })
        host.close()
    }

    @Test
    fun `a state change recomposes on the next frame`() {
        val backend = HeadlessBackend()
        val host = UiHost(backend)
        val wide = mutableStateOf(false)
        host.setContent { Box(Modifier.size(if (wide.value) 80f else 10f, 10f).background(red)) }
        host.frame(0)
        wide.value = true
        host.frame(16_000_000)
        assertEquals(Rect(0f, 0f, 80f, 10f), backend.canvas.calls.filterIsInstance<RecordingCanvas.Fill>().single().rect)
        host.close()
    }
}
