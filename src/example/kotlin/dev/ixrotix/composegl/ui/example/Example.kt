/*
 * Builds a small screen on a headless backend, clicks it with pointer events aimed at laid-out
 * node bounds, then prints the resulting state and the recorded draw calls. The screen's state
 * lives in Compose state variables that the widget callbacks write, so each change recomposes on
 * the next frame. A fake clock moves 16 ms per frame. Each click is a press, a release and a
 * frame, so the tree reflects it before the next bounds lookup.
 */
package dev.ixrotix.composegl.ui.example

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.layout.Arrangement
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.node.UiHost
import dev.ixrotix.composegl.ui.widget.Button
import dev.ixrotix.composegl.ui.widget.CollapsingHeader
import dev.ixrotix.composegl.ui.widget.Divider
import dev.ixrotix.composegl.ui.widget.Dropdown
import dev.ixrotix.composegl.ui.widget.Text

/**
 * A small screen on the headless backend: a button, a collapsing header, a divider and a
 * dropdown, driven by pointer events at their laid-out bounds, then the last frame's draw calls.
 */
fun main() {
    val backend = HeadlessBackend()
    val host = UiHost(backend)
    // Compose state, so writes from the callbacks are seen by the content and read back at the
    // end.
    var clicks by mutableStateOf(0)
    var open by mutableStateOf(false)
    var quality by mutableStateOf("Low")
    host.setContent {
        Column(Modifier.size(320f, 400f), Arrangement.spacedBy(8f)) {
            Button("Play", { clicks++ })
            CollapsingHeader("Details", open, { open = it }) { Text("Settings will go here.") }
            Divider()
            Dropdown(listOf("Low", "High"), quality, { quality = it }) { Text(it) }
        }
    }
    var now = 0L
    // Each frame runs at the current time, then moves it 16,000,000 ns on, so the first frame is
    // at 0.
    fun frame() = host.frame(now).also { now += 16_000_000 }
    fun click(at: Offset) {
        host.pointer(PointerEvent.Press(at))
        host.pointer(PointerEvent.Release(at))
        frame()
    }
    fun boundsOf(name: String): Rect {
        var found: Rect? = null
        // forEach walks every node, but the null check keeps only the first node with a matching
        // name.
        host.tree.root.forEach { if (found == null && it.name == name) found = it.boundsInRoot }
        return found ?: error("nothing called $name on screen")
    }
    fun Rect.centre() = Offset((left + right) / 2f, (top + bottom) / 2f)

    frame()
    click(boundsOf("box").centre())
    click(boundsOf("row").centre())
    click(boundsOf("dropdown").centre())
    // One more frame before the recorded calls are searched.
    frame()
    // last throws if no "High" text was recorded.
    val high = backend.canvas.calls.filterIsInstance<RecordingCanvas.Text>().last { it.text == "High" }
    // Aims slightly right of and above the recorded text position.
    click(Offset(high.x + 2f, high.y - 4f))
    // Sixty frames, about 0.96 s, give animations time to land before printing.
    repeat(60) { frame() }

    println("Play clicked $clicks time(s)")
    println("Details header open: $open")
    println("Quality chosen: $quality")
    println("Draw calls of the last frame:")
    for (call in backend.canvas.calls) println("  " + describe(call))
    host.close()
}

/**
 * Any call type not listed falls back to its toString, and a fill shows its corner only when it is
 * above zero.
 */
private fun describe(call: RecordingCanvas.Call): String = when (call) {
    is RecordingCanvas.Fill -> "rect   ${box(call.rect)} ${call.colour}" + if (call.corner > 0f) " corner ${call.corner}" else ""
    is RecordingCanvas.Border -> "border ${box(call.rect)} ${call.colour} width ${call.width}"
    is RecordingCanvas.Text -> "text   \"${call.text}\" at (${call.x}, ${call.y}) ${call.colour}"
    is RecordingCanvas.Fan -> "shape  ${call.points.chunked(2).joinToString(" ") { "(${it[0]}, ${it[1]})" }} ${call.colour}"
    else -> call.toString()
}

private fun box(rect: Rect) = "(${rect.left}, ${rect.top})-(${rect.right}, ${rect.bottom})"
