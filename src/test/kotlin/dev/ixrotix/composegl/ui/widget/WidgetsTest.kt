/*
 * Composes widgets on a UiHost over a HeadlessBackend and checks the draw calls its recording
 * canvas receives and the bounds of named nodes in the host's tree. Input enters through the
 * host's pointer, key and gamepad methods. frames() moves a nanosecond clock on 16 ms per frame,
 * so animations advance between checks.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.backend.FakeTexture
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.backend.MapTextureSource
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.ArtAtlas
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.NineRegions
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.input.GamepadButton
import dev.ixrotix.composegl.ui.input.GamepadEvent
import dev.ixrotix.composegl.ui.input.GamepadId
import dev.ixrotix.composegl.ui.input.InputWatcher
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.layout.HorizontalAlignment
import dev.ixrotix.composegl.ui.layout.Row
import dev.ixrotix.composegl.ui.layout.Spacer
import dev.ixrotix.composegl.ui.layout.VerticalAlignment
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.background
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.node.UiHost
import dev.ixrotix.composegl.ui.preview.PreviewFunction
import dev.ixrotix.composegl.ui.saveable.rememberSaveableStateHolder
import dev.ixrotix.composegl.ui.skin.Skin
import dev.ixrotix.composegl.ui.skin.rememberStyle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

/**
 * Kept top-level so that the preview test can look it up by reflection as a static method of
 * WidgetsTestKt taking a Composer and an Int.
 */
@Composable
fun PreviewSample() {
    Box(Modifier.size(10f))
}

class WidgetsTest {
    /**
     * The only texture known is "star", 8 by 8, used by the icon button and image tests.
     */
    private val backend = HeadlessBackend(textures = MapTextureSource(mapOf("star" to FakeTexture(8, 8))))
    /**
     * This is a var so that tests needing another skin can build a new host over the same backend.
     */
    private var host = UiHost(backend)
    private var now = 0L
    private fun frames(count: Int = 1) = repeat(count) { host.frame(now); now += 16_000_000 }
    private val calls get() = backend.canvas.calls
    private val fills get() = calls.filterIsInstance<RecordingCanvas.Fill>()
    private fun texts() = calls.filterIsInstance<RecordingCanvas.Text>()
    /**
     * The frame after the press and release lets the click's effects compose and draw.
     */
    private fun click(at: Offset) {
        host.pointer(PointerEvent.Press(at))
        host.pointer(PointerEvent.Release(at))
        frames()
    }
    /**
     * Collects every node with that name anywhere under the root, in the order forEach visits
     * them.
     */
    private fun node(name: String) = buildList { host.tree.root.forEach { if (it.name == name) add(it) } }

    @Test
    fun `a button is styled by its state and clicks by pointer, Enter and the pad`() {
        // The fill colour is checked at rest, on hover and on press, and pressing moves the label
        // down by 1. Clicks come from the pointer release, from Enter once Tab has focused the
        // button, and from the pad's A button. Enter and A are counted with no frame after them.
        var clicks = 0
        var enabled by mutableStateOf(true)
        host.setContent { Button("Play", { clicks++ }, enabled = enabled) }
        frames()
        assertEquals(Rect(0f, 0f, 66.4f, 36f), fills[0].rect)
        assertEquals(listOf(Colour.parse("#232A35"), Colour.parse("#2C3545")), listOf(fills[0].colour, calls.filterIsInstance<RecordingCanvas.Border>()[0].colour))
        assertEquals(14f to 20.8f, texts()[0].x to texts()[0].y)
        host.pointer(PointerEvent.Move(Offset(5f, 5f)))
        frames()
        assertEquals(Colour.parse("#39445A"), fills[0].colour)
        host.pointer(PointerEvent.Press(Offset(5f, 5f)))
        frames()
        assertEquals(21.8f, texts()[0].y)
        host.pointer(PointerEvent.Release(Offset(5f, 5f)))
        host.key(KeyEvent(Key.Tab))
        frames()
        host.key(KeyEvent(Key.Enter))
        host.gamepad(GamepadEvent.ButtonDown(GamepadId.First, GamepadButton.A))
        assertEquals(3, clicks)
        enabled = false
        frames()
        assertEquals(Colour.parse("#5E6B7E"), texts()[0].colour)
    }

    @Test
    fun `an icon button draws its image tinted with the style's text colour`() {
        // The tint comes from the "button.icon" style. The destination is 20 wide although the
        // texture is 8, so the texture's size does not set it.
        host.setContent { IconButton("star", {}) }
        frames()
        val image = calls.filterIsInstance<RecordingCanvas.Image>().single()
        assertEquals(Skin.default.resolve("button.icon").textColour, image.tint)
        assertEquals(20f, image.destination.width)
    }

    @Test
    fun `text takes the content style's colour and size and wraps to its width`() {
        // The first Text wraps inside the 60-wide box, which its node's height shows. The second
        // takes the spinner style's colour through ProvideContentStyle.
        host.setContent {
            Box(Modifier.size(60f, 100f)) { Text("hello world") }
            ProvideContentStyle(rememberStyle("spinner")) { Text("x") }
        }
        frames()
        assertEquals(listOf("hello world", "x"), texts().map { it.text })
        assertEquals(Colour.parse("#E8ECF2"), texts()[0].colour)
        assertEquals(40f, node("text")[0].height)
        assertEquals(Colour.parse("#5B8DEF"), texts()[1].colour)
    }

    @Test
    fun `an image is found in the skin's art before the backend's textures, and a nine-patch is refused`() {
        // The skin's 4 by 4 "star" wins over the backend's 8 by 8 one. A NineRegions image throws
        // during setContent.
        host = UiHost(backend, Skin.default.overriddenWith(Skin(art = ArtAtlas.of(mapOf("star" to FakeTexture(4, 4))))))
        host.setContent { Image("star") }
        frames()
        assertEquals(FakeTexture(4, 4), calls.filterIsInstance<RecordingCanvas.Image>().single().texture)
        assertFailsWith<IllegalArgumentException> { host.setContent { Image(NineRegions(List(9) { FakeTexture(1, 1) })) } }
    }

    @Test
    fun `a scroll area clips longer content and scrolls by the wheel and to the focused node`() {
        // Ten boxes 20 high make 200 of content in a 50-high area, so fills are clipped to the
        // area. The wheel's 30 puts the first box's top at -30. After Shift+Tab and two frames,
        // the last box's bottom meets the area's bottom at 50.
        host.setContent {
            ScrollArea(Modifier.size(100f, 50f)) {
                Column { repeat(10) { Box(Modifier.size(100f, 20f).background(Colour.white).focusable()) } }
            }
        }
        frames()
        assertEquals(Rect(0f, 0f, 100f, 50f), fills.last().clip)
        host.pointer(PointerEvent.Scroll(Offset(10f, 10f), deltaY = 30f))
        frames()
        assertEquals(-30f, fills.first().rect.top)
        host.key(KeyEvent(Key.Tab, modifiers = Modifiers(shift = true)))
        frames(2)
        assertEquals(50f, fills.last().rect.bottom)
    }

    @Test
    fun `a collapsing header composes its body only while open and grows it over frames`() {
        // The body is composed only after the header row is clicked. Its 30 sampled heights must
        // pass through values between zero and full. On closing, "Body" stays drawn while the
        // height shrinks. After 60 frames the height is 0, and no text node sits two levels under
        // the body node.
        host.setContent { CollapsingHeader("More") { Text("Body") } }
        frames()
        assertEquals(listOf("More"), texts().map { it.text })
        val header = node("row").single().boundsInRoot
        click(Offset(header.left + 5f, header.top + 5f))
        val body = node("collapsingheader.body").single()
        val heights = List(30) { frames(); body.height }
        assertTrue(heights.first() < heights.last() && heights.any { it > 0f && it < heights.last() })
        assertTrue("Body" in texts().map { it.text })
        click(Offset(header.left + 5f, header.top + 5f))
        assertTrue("Body" in texts().map { it.text }, "the body stays while it closes")
        frames(60)
        assertEquals(0f, body.height)
        assertEquals(emptyList(), node("text").filter { it.parent?.parent === body })
    }

    @Test
    fun `focus inside a collapsing body moves to the header when it closes`() {
        // The open state is hoisted here. The inner box takes focus at start, and once the header
        // is closed the header's "row" node holds focus.
        var open by mutableStateOf(true)
        host.setContent {
            CollapsingHeader("More", open, { open = it }) { Box(Modifier.size(10f).focusable(initialFocus = true)) }
        }
        frames()
        open = false
        frames(2)
        assertEquals("row", host.tree.focus.focused?.name)
    }

    @Test
    fun `a collapsing header's open state comes back under a saveable state holder`() {
        // The header at (5, 5) is opened, then the provider under key "h" leaves and returns, and
        // the body comes back open.
        var shown by mutableStateOf(true)
        host.setContent {
            val holder = rememberSaveableStateHolder()
            if (shown) holder.SaveableStateProvider("h") { CollapsingHeader("More") { Text("Body") } }
        }
        frames()
        click(Offset(5f, 5f))
        shown = false
        frames()
        shown = true
        frames(30)
        assertTrue("Body" in texts().map { it.text })
    }

    @Test
    fun `a divider rules the parent's width, or runs down when vertical`() {
        // Each divider is 1 thick and takes its parent's cross size: 200 wide in the Column and 30
        // high in the Row.
        host.setContent {
            Column(Modifier.size(200f, 50f)) { Divider() }
            Row(Modifier.size(50f, 30f)) { Divider(vertical = true) }
        }
        frames()
        assertEquals(listOf(Rect(0f, 0f, 200f, 1f), Rect(0f, 0f, 1f, 30f)), fills.map { it.rect })
        assertEquals(Colour.parse("#2C3545"), fills[0].colour)
    }

    @Test
    fun `a dropdown opens below its field, picks, and closes on Escape, outside presses and disabling`() {
        // open() runs a second frame after its click. The list sits 2 below the field at the
        // field's width. The pick clicks 2 right of "High"'s x and 4 above its baseline. Picking,
        // Escape, a far press and disabling each close the popup.
        val picked = mutableListOf<String>()
        var enabled by mutableStateOf(true)
        host.setContent {
            Box(Modifier.size(300f, 300f)) {
                Dropdown(listOf("Low", "High"), "Low", { picked += it }, enabled = enabled) { Text(it) }
            }
        }
        frames()
        val field = node("dropdown").single().boundsInRoot
        fun open() = click(Offset(field.left + 5f, field.top + 5f)).also { frames() }
        open()
        val list = node("popup.content").single().boundsInRoot
        assertEquals(field.bottom + 2f, list.top)
        assertEquals(field.width, list.width)
        val high = texts().last { it.text == "High" }
        click(Offset(high.x + 2f, high.y - 4f))
        frames()
        assertEquals(listOf("High"), picked)
        assertEquals(emptyList(), node("popup.content"))
        open()
        host.key(KeyEvent(Key.Escape))
        frames(2)
        assertEquals(emptyList(), node("popup.content"))
        open()
        click(Offset(290f, 290f))
        frames()
        assertEquals(emptyList(), node("popup.content"))
        open()
        enabled = false
        frames(2)
        assertEquals(emptyList(), node("popup.content"))
    }

    @Test
    fun `an open dropdown keeps hover and focus to itself, and watchers hear the press that closes it`() {
        // While the list is open, a pointer over "High" does not hover the button below it. The
        // press at (300, 300) both closes the popup and reaches the watcher. Enter reopens the
        // list from the still-focused dropdown, and the Down and Enter presses never click the
        // button.
        val under = InteractionState()
        var clicks = 0
        val presses = mutableListOf<Offset>()
        host.setContent {
            Column {
                Dropdown(listOf("Low", "High"), "Low", {}) { Text(it) }
                Spacer(Modifier.size(1f, 40f))
                Button("Under", { clicks++ }, interaction = under)
            }
        }
        frames()
        host.tree.watchInput(object : InputWatcher { override fun onPress(event: PointerEvent.Press) { presses += event.position } })
        host.key(KeyEvent(Key.Tab))
        host.key(KeyEvent(Key.Enter))
        frames(2)
        val high = texts().last { it.text == "High" }
        host.pointer(PointerEvent.Move(Offset(high.x + 2f, high.y - 4f)))
        assertFalse(under.isHovered)
        click(Offset(300f, 300f))
        assertEquals(listOf(Offset(300f, 300f)), presses)
        assertEquals(emptyList(), node("popup.content"))
        host.key(KeyEvent(Key.Enter))
        frames(2)
        repeat(3) { host.key(KeyEvent(Key.Down)) }
        host.key(KeyEvent(Key.Enter))
        assertEquals(0, clicks)
    }

    @Test
    fun `a popup flips above its anchor when there is no room below`() {
        host.setContent {
            // Bottom-aligned in a 720-high box, the list's bottom sits 2 above the field's top.
            Box(Modifier.size(300f, 720f), contentAlignment = Alignment(HorizontalAlignment.Start, VerticalAlignment.Bottom)) {
                Dropdown(listOf("Low", "High"), "Low", {}) { Text(it) }
            }
        }
        frames()
        val field = node("dropdown").single().boundsInRoot
        click(Offset(field.left + 5f, field.top + 5f))
        frames()
        assertEquals(field.top - 2f, node("popup.content").single().boundsInRoot.bottom)
    }

    @Test
    fun `without a popup layer a dropdown says so`() {
        // A Composition over a bare UiApplier has no popup layer, and the thrown message names it.
        val error = assertFailsWith<IllegalStateException> {
            androidx.compose.runtime.Composition(dev.ixrotix.composegl.ui.node.UiApplier(dev.ixrotix.composegl.ui.node.UiNode("bare")),
                androidx.compose.runtime.Recomposer(kotlin.coroutines.EmptyCoroutineContext))
                .setContent { Dropdown(listOf(1), 1, {}) {} }
        }
        assertTrue("popup layer" in error.message!!)
    }

    @Test
    fun `the high-contrast skin changes what a screen draws, not where`() {
        // The first host's calls are copied with toList() before it closes. Text positions must
        // match under Skin.highContrast while fill colours differ.
        val screen = @Composable { Column { Button("Play", {}); Divider() } }
        host.setContent(screen)
        frames()
        val standard = calls.toList()
        host.close()
        host = UiHost(backend, Skin.highContrast)
        host.setContent(screen)
        frames()
        assertEquals(standard.filterIsInstance<RecordingCanvas.Text>().map { it.x to it.y }, texts().map { it.x to it.y })
        assertNotEquals(standard.filterIsInstance<RecordingCanvas.Fill>().map { it.colour }, fills.map { it.colour })
    }

    @Test
    fun `a preview function composes its method in a full-size box with its background`() {
        val method = Class.forName("dev.ixrotix.composegl.ui.widget.WidgetsTestKt")
            .getDeclaredMethod("PreviewSample", Composer::class.java, Int::class.javaPrimitiveType)
        val preview = PreviewFunction("Sample", 320, 200, Colour.parse("#102030"), "PreviewSample", method, null)
        host.setContent(preview.screen)
        frames()
        // The single background fill covers the whole 1280 by 720 surface rather than the 320 by
        // 200 passed in, and the sample's 10 by 10 box sits at the origin.
        assertEquals(Rect(0f, 0f, 1280f, 720f), fills.single().rect)
        assertEquals(Rect(0f, 0f, 10f, 10f), node("box").last().boundsInRoot)
    }
}
