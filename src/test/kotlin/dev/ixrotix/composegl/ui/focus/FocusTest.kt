/*
 * These tests check keyboard and gamepad focus handling through a UiHost on a headless backend.
 * They look at which of three InteractionStates holds focus and at what click callbacks and
 * handlers append to a shared log. Each test calls show to set content and run one frame, then
 * sends events through the key and pad helpers. Tests that change state run frame again so that
 * recomposition and focus updates apply before the next assertion. Every frame advances the clock
 * by one 16 ms step, and the host is closed after each test.
 */
package dev.ixrotix.composegl.ui.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.animation.ClockDebugKeys
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.input.GamepadAxis
import dev.ixrotix.composegl.ui.input.GamepadButton
import dev.ixrotix.composegl.ui.input.GamepadEvent
import dev.ixrotix.composegl.ui.input.GamepadHandler
import dev.ixrotix.composegl.ui.input.GamepadId
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.layout.Row
import dev.ixrotix.composegl.ui.modifier.FocusDirectionElement
import dev.ixrotix.composegl.ui.modifier.FocusOrderElement
import dev.ixrotix.composegl.ui.modifier.FocusRequesterElement
import dev.ixrotix.composegl.ui.modifier.FocusTrapElement
import dev.ixrotix.composegl.ui.modifier.GamepadInputElement
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.ShortcutGamepadElement
import dev.ixrotix.composegl.ui.modifier.ShortcutKeyElement
import dev.ixrotix.composegl.ui.modifier.clickable
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.modifier.onFocusWithin
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.node.UiHost
import dev.ixrotix.composegl.ui.widget.OnBack
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class FocusTest {
    private val host = UiHost(HeadlessBackend())
    private val a = InteractionState()
    private val b = InteractionState()
    private val c = InteractionState()
    /**
     * Collects strings, booleans, directions and events in order. Tests compare the whole list, so
     * both the order and the number of entries matter.
     */
    private val log = mutableListOf<Any>()
    /**
     * Frame counter; frame multiplies it by 16_000_000 ns, so successive frames fall at 0, 16 ms,
     * 32 ms and so on.
     */
    private var time = 0L

    /** Two focusable, clickable 50-unit boxes side by side. */
    @Composable
    private fun TwoBoxes(modifier: Modifier = Modifier) = Row(modifier) {
        Box(Modifier.size(50f).focusable(a).clickable { log += "a" })
        Box(Modifier.size(50f).focusable(b).clickable { log += "b" })
    }

    /**
     * Runs one frame right after setting content, so nodes exist and initial focus is taken before
     * the first event is sent.
     */
    private fun show(content: @Composable () -> Unit) = host.setContent(content).also { frame() }
    private fun frame() = host.frame(time++ * 16_000_000L)
    /**
     * Returns whether the host handled the key, which several tests assert.
     */
    private fun key(key: Key, shift: Boolean = false) = host.key(KeyEvent(key, modifiers = Modifiers(shift = shift)))
    private fun pad(button: GamepadButton) = host.gamepad(GamepadEvent.ButtonDown(GamepadId.First, button))
    /**
     * Maps the focused state to 0, 1 or 2 for a, b and c, and gives -1 when none of them is
     * focused.
     */
    private fun focused() = listOf(a, b, c).indexOfFirst { it.isFocused }

    @AfterTest
    fun close() = host.close()

    @Test
    fun `Tab walks the focusables in tree order and wraps, Shift+Tab walks back, Enter and the pad's confirm click once`() {
        show { TwoBoxes() }
        // Nothing is focused yet, so Enter finds no target and is not handled.
        assertFalse(key(Key.Enter))
        assertTrue(key(Key.Tab))
        assertEquals(0, focused())
        key(Key.Tab)
        assertEquals(1, focused())
        key(Key.Tab)
        assertEquals(0, focused())
        key(Key.Tab, shift = true)
        assertEquals(1, focused())
        assertTrue(key(Key.Enter))
        // A repeated Enter adds nothing. Only the first Enter and the pad's A add "b" to the log.
        host.key(KeyEvent(Key.Enter, repeat = true))
        pad(GamepadButton.A)
        assertEquals(listOf<Any>("b", "b"), log)
    }

    @Test
    fun `a trap keeps traversal inside it at both edges`() {
        show {
            Column {
                Box(Modifier.size(50f).focusable(c))
                TwoBoxes(Modifier.then(FocusTrapElement(true)))
            }
        }
        // c sits outside the trap, so the first Tab focuses c and the second enters the trap at a.
        key(Key.Tab)
        key(Key.Tab)
        assertEquals(0, focused())
        // Two more Tabs go from a to b and wrap back to a, instead of leaving the trap for c.
        key(Key.Tab)
        key(Key.Tab)
        assertEquals(0, focused())
        // Shift+Tab from a wraps to b, the trap's other edge, rather than going back to c.
        key(Key.Tab, shift = true)
        assertEquals(1, focused())
    }

    @Test
    fun `initial focus is taken on the first frame, a requester moves it, and one asked early is granted later`() {
        val toB = FocusRequester()
        val toC = FocusRequester()
        val more = mutableStateOf(false)
        show {
            Column {
                Box(Modifier.size(50f).focusable(a, initialFocus = true))
                Box(Modifier.size(50f).focusable(b).then(FocusRequesterElement(toB)))
                // c and its requester exist only once more is true.
                if (more.value) Box(Modifier.size(50f).focusable(c).then(FocusRequesterElement(toC)))
            }
        }
        assertEquals(0, focused())
        assertTrue(toB.requestFocus())
        assertEquals(1, focused())
        // toC has no node yet, so the request returns false. It is still remembered and granted on
        // the frame after c appears.
        assertFalse(toC.requestFocus())
        more.value = true
        frame()
        assertEquals(2, focused())
    }

    @Test
    fun `focus within is told on entering and on the focused node leaving the tree, which gives focus up`() {
        val shown = mutableStateOf(true)
        show {
            // The callback receives true when focus enters the subtree and false when it leaves.
            Box(Modifier.onFocusWithin { log += it }) {
                if (shown.value) Box(Modifier.size(50f).focusable(c))
            }
        }
        key(Key.Tab)
        shown.value = false
        frame()
        assertEquals(listOf<Any>(true, false), log)
        // Removing the focused node leaves nothing focused.
        assertEquals(null, host.tree.focus.focused)
    }

    @Test
    fun `an arrow goes to a direction handler first, then to the nearest focusable that way`() {
        // Logs each direction and returns true only on the first call, when the log holds one
        // entry. The first Up is consumed and focus stays on a; later arrows fall through to
        // spatial search.
        val handler = FocusDirectionElement { log += it; log.size == 1 }
        show {
            Column(Modifier.then(handler)) {
                TwoBoxes()
                Box(Modifier.size(50f).focusable(c))
            }
        }
        key(Key.Tab)
        assertTrue(key(Key.Up))
        assertEquals(0, focused())
        // Right from a reaches b in the row, Down from b reaches c below, and the pad's DPadUp
        // from c reaches a directly above it.
        key(Key.Right)
        assertEquals(1, focused())
        key(Key.Down)
        assertEquals(2, focused())
        pad(GamepadButton.DPadUp)
        assertEquals(0, focused())
        assertEquals(listOf<Any>(FocusDirection.Up, FocusDirection.Right, FocusDirection.Down, FocusDirection.Up), log)
    }

    @Test
    fun `an explicit order link wins over the tree order`() {
        val toC = FocusRequester()
        show {
            // a's next link targets c's requester, so the second Tab skips b, which comes next in
            // tree order.
            Box(Modifier.size(50f).focusable(a).then(FocusOrderElement(next = toC)))
            Box(Modifier.size(50f).focusable(b))
            Box(Modifier.size(50f).focusable(c).then(FocusRequesterElement(toC)))
        }
        key(Key.Tab)
        key(Key.Tab)
        assertEquals(2, focused())
    }

    @Test
    fun `Escape and the pad's back run the innermost OnBack`() {
        val inner = mutableStateOf(true)
        show {
            // While inner is composed, Escape and the pad's B both run only the inner OnBack.
            // After inner leaves and a frame runs, Escape reaches the outer one.
            OnBack { log += "outer" }
            if (inner.value) OnBack { log += "inner" }
        }
        assertTrue(key(Key.Escape))
        pad(GamepadButton.B)
        inner.value = false
        frame()
        key(Key.Escape)
        assertEquals(listOf<Any>("inner", "inner", "outer"), log)
    }

    @Test
    fun `ClockDebugKeys as a key handler pauses the tree's clocks on F5, with or without focus inside`() {
        // The shortcut handler gets F5 with nothing focused. After Tab moves focus inside, a
        // second F5 toggles the pause off.
        show { TwoBoxes(Modifier.then(ShortcutKeyElement(ClockDebugKeys(host.tree.clocks)))) }
        assertTrue(key(Key.F5))
        assertTrue(host.tree.clocks.debug.paused)
        key(Key.Tab)
        key(Key.F5)
        assertFalse(host.tree.clocks.debug.paused)
    }

    @Test
    fun `the pad reaches an observer only while focus is inside it, and a pad handler consumes`() {
        val axis = GamepadEvent.Axis(GamepadId.First, GamepadAxis.LeftX, 0.5f)
        // The observer logs every event and returns true. The shortcut consumes only an X button
        // press.
        val observer = GamepadInputElement(gamepadHandler { log += it; true })
        val shortcut = ShortcutGamepadElement(gamepadHandler { it is GamepadEvent.ButtonDown && it.button == GamepadButton.X })
        show { TwoBoxes(Modifier.then(observer).then(shortcut)) }
        // With no focus inside the row, the axis event never reaches the observer.
        host.gamepad(axis)
        assertEquals(emptyList(), log)
        key(Key.Tab)
        // With focus inside, the observer logs the axis event, yet the host still reports it
        // unhandled even though the observer returned true.
        assertFalse(host.gamepad(axis))
        assertEquals(listOf<Any>(axis), log)
        // The shortcut's true for X makes the host report the press as handled.
        assertTrue(pad(GamepadButton.X))
    }

    /**
     * Wraps a lambda as a GamepadHandler.
     */
    private fun gamepadHandler(handle: (GamepadEvent) -> Boolean) = object : GamepadHandler {
        override fun onGamepad(event: GamepadEvent) = handle(event)
    }
}
