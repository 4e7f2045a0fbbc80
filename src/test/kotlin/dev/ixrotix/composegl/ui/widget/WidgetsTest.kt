package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.node.UiHost
import kotlin.test.Test
import kotlin.test.assertEquals

class WidgetsTest {
    private val backend = HeadlessBackend()
    private val host = UiHost(backend)
    private var now = 0L
    private fun frame() = host.frame(now).also { now += 16_000_000 }
    private val calls get() = backend.canvas.calls

    @Test
    fun `a button draws its box round its text and clicks`() {
        var clicks = 0
        host.setContent { Button("Play", { clicks++ }) }
        frame()
        println(calls.joinToString("\n"))
        println(host.tree)
        val fill = calls.filterIsInstance<RecordingCanvas.Fill>().first()
        assertEquals(Colour.parse("#232A35"), fill.colour)
        host.pointer(PointerEvent.Press(Offset(10f, 10f)))
        host.pointer(PointerEvent.Release(Offset(10f, 10f)))
        frame()
        assertEquals(1, clicks)
    }
}
