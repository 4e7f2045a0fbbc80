/*
 * Checks how MenuBarState reacts to keys and gamepad buttons against four bar menus: activating
 * and deactivating the bar, opening menus, stepping between titles and firing shortcuts. The state
 * is read from active and from open, which is -1 when no menu is open. keys routes each event the
 * way the bar widget does and returns whether each was handled. Items append their names to fired
 * when they are triggered, so the tests can see which item ran.
 */
package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.input.GamepadButton
import dev.ixrotix.composegl.ui.input.GamepadEvent
import dev.ixrotix.composegl.ui.input.GamepadId
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyEventType
import dev.ixrotix.composegl.ui.input.KeyShortcut
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.node.UiNode
import dev.ixrotix.composegl.ui.node.UiTree
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class MenuBarStateTest {
    private val fired = mutableListOf<String>()
    private val ctrl = Modifiers(ctrl = true)

    private fun item(name: String, shortcut: KeyShortcut?, enabled: Boolean = true) =
        MenuEntry.Item(Mnemonic(name), shortcut, enabled, null, MenuMark.None) { fired += name }

    private fun submenu(enabled: Boolean, vararg entries: MenuEntry) =
        MenuEntry.Submenu(Mnemonic("More"), enabled, null, entries.toList())

    // File, Edit (disabled), View, Tools (marked on its "o").
    private val menus = listOf(
        BarMenu(Mnemonic("File", 0), true, listOf(item("Save", KeyShortcut(Key.S, ctrl)))),
        BarMenu(Mnemonic("Edit", 0), false, listOf(item("Cut", KeyShortcut(Key.X, ctrl)))),
        BarMenu(Mnemonic("View", 0), true, listOf(MenuEntry.Separator, submenu(true, item("Zoom", KeyShortcut(Key.Digit1, ctrl))))),
        BarMenu(Mnemonic("Tools", 1), true, emptyList()),
    )
    private val bar = MenuBarState()

    private fun down(key: Key, modifiers: Modifiers = Modifiers.None, repeat: Boolean = false) =
        KeyEvent(key, KeyEventType.Down, modifiers, repeat)

    private fun up(key: Key) = KeyEvent(key, KeyEventType.Up)

    /** Feeds [events] as the bar widget would: to onKeyWhileOpen while a menu is open. */
    private fun keys(vararg events: KeyEvent): List<Boolean> =
        events.map { if (bar.open >= 0) bar.onKeyWhileOpen(it, menus) else bar.onKey(it, menus) }

    private fun pad(button: GamepadButton, anchors: List<PopupAnchor> = emptyList()) =
        bar.onPad(GamepadEvent.ButtonDown(GamepadId.First, button), GamepadButton.Y, menus, anchors, emptyList())

    @Test
    fun `F10 activates and deactivates, and a held F10 does not flicker`() {
        // The first F10 is handled and activates the bar; the repeated F10 is not handled and
        // leaves it active.
        assertEquals(listOf(true, false), keys(down(Key.F10), down(Key.F10, repeat = true)))
        assertTrue(bar.active)
        keys(down(Key.F10))
        assertFalse(bar.active)
    }

    @Test
    fun `Alt tapped alone toggles, Alt with a letter does not`() {
        // Alt down alone is not handled; its release toggles the bar.
        assertEquals(listOf(false, true), keys(down(Key.Alt), up(Key.Alt)))
        assertTrue(bar.active)
        keys(down(Key.Alt), up(Key.Alt))
        assertFalse(bar.active)
        // A letter pressed while Alt is held cancels the tap, even with later Alt repeats before
        // the release.
        keys(down(Key.Alt), down(Key.Q, Modifiers.Alt), down(Key.Alt, Modifiers.Alt, repeat = true), up(Key.Alt))
        assertFalse(bar.active)
    }

    @Test
    fun `Alt and a title's marked letter opens that menu`() {
        // Alt with F, the marked letter of File at index 0, opens that menu and activates the bar.
        assertEquals(listOf(false, true), keys(down(Key.Alt), down(Key.F, Modifiers.Alt)))
        assertEquals(0, bar.open)
        assertTrue(bar.active)
        keys(up(Key.Alt))
        assertEquals(0, bar.open)
        // With the menu open, another title's chord moves to it; a disabled title and an unmarked letter don't.
        assertEquals(listOf(true, false, false), keys(down(Key.O, Modifiers.Alt), down(Key.E, Modifiers.Alt), down(Key.T, Modifiers.Alt)))
        assertEquals(3, bar.open)
    }

    @Test
    fun `an active bar takes bare letters and Escape, an idle one does not`() {
        // An idle bar does not handle a bare V; once F10 activates it, V opens View at 2.
        assertFalse(keys(down(Key.V)).single())
        keys(down(Key.F10), down(Key.V))
        assertEquals(2, bar.open)
        // After close(), Escape reaches the bar through onKey and leaves it inactive.
        bar.close()
        keys(down(Key.Escape))
        assertFalse(bar.active)
    }

    @Test
    fun `a menu open closes on F10 and on an Alt tap`() {
        // With File open, F10 both closes the menu and deactivates the bar.
        keys(down(Key.F, Modifiers.Alt), down(Key.F10))
        assertFalse(bar.active)
        assertEquals(-1, bar.open)
        keys(down(Key.F, Modifiers.Alt), down(Key.Alt), up(Key.Alt))
        assertFalse(bar.active)
        assertEquals(-1, bar.open)
    }

    @Test
    fun `a shortcut fires from anywhere and puts the bar down`() {
        keys(down(Key.F10))
        // Ctrl+S fires Save while the bar is active, and the bar goes inactive.
        assertTrue(keys(down(Key.S, ctrl)).single())
        assertFalse(bar.active)
        assertTrue(keys(down(Key.Digit1, ctrl)).single())
        assertEquals(listOf("Save", "Zoom"), fired)
        // Edit is disabled, so its Cut never fires.
        assertFalse(keys(down(Key.X, ctrl)).single())
    }

    @Test
    fun `fireShortcut fires the first enabled match and skips disabled submenus`() {
        val s = KeyShortcut(Key.S, ctrl)
        // The disabled item and the disabled submenu are skipped, so "deep" fires first and "late"
        // never fires.
        val entries = listOf(item("off", s, enabled = false), submenu(false, item("hidden", s)), submenu(true, item("deep", s)), item("late", s))
        assertTrue(fireShortcut(entries, down(Key.S, ctrl)))
        // Without Ctrl the key does not match the shortcut and nothing fires.
        assertFalse(fireShortcut(entries, down(Key.S)))
        assertEquals(listOf("deep"), fired)
    }

    @Test
    fun `step skips disabled menus and wraps`() {
        // From 0 forward, the disabled Edit at 1 is skipped, giving 2; from 3 forward and from 0
        // back the step wraps around.
        assertEquals(2, bar.step(menus, 0, 1))
        assertEquals(0, bar.step(menus, 3, 1))
        assertEquals(3, bar.step(menus, 0, -1))
        assertEquals(0, bar.step(menus, 2, -1))
        // When every menu is disabled there is nowhere to step, so step returns null.
        assertNull(bar.step(menus.map { BarMenu(it.label, false, it.entries) }, 0, 1))
    }

    @Test
    fun `the pad's button toggles and its bumpers walk open menus, mirrored under RTL`() {
        assertTrue(pad(GamepadButton.Y))
        assertTrue(bar.active)
        bar.openMenu(0)
        // With File open, RightBumper skips the disabled Edit and opens View at 2.
        pad(GamepadButton.RightBumper)
        assertEquals(2, bar.open)
        val rtl = PopupAnchor().apply { node = UiNode("title").apply { layoutDirection = LayoutDirection.Rtl } }
        // Under a right-to-left title, the same bumper steps backwards, from 2 to 0.
        pad(GamepadButton.RightBumper, listOf(rtl))
        assertEquals(0, bar.open)
        // A is not the toggle button and goes unhandled here.
        assertFalse(pad(GamepadButton.A))
    }

    @Test
    fun `with the bar active and no menu open, the bumpers move focus across the titles`() {
        val tree = UiTree()
        // Each anchor gets a focusable title node inserted into the tree root at its own index.
        val anchors = List(menus.size) { i ->
            PopupAnchor().apply { node = UiNode("title$i").apply { modifier = Modifier.focusable() }.also { tree.root.insertAt(i, it) } }
        }
        // While the bar is inactive the bumper is not handled.
        assertFalse(pad(GamepadButton.RightBumper, anchors))
        keys(down(Key.F10))
        bar.wanted = 2
        // With wanted set to 2, RightBumper moves focus to the node of the next title, anchors[3].
        assertTrue(pad(GamepadButton.RightBumper, anchors))
        assertSame(anchors[3].node, tree.focus.focused)
    }
}
