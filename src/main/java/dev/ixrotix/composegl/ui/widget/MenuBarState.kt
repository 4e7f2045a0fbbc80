package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.focus.focusOnNode
import dev.ixrotix.composegl.ui.input.GamepadButton
import dev.ixrotix.composegl.ui.input.GamepadEvent
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyEventType
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.layout.LayoutDirection

/**
 * The menu-bar state: which menu is open, whether the bar waits on the keyboard, and the key
 * and gamepad handling that drives it.
 */
public class MenuBarState {

    /** Which menu is open. [NO_MENU] when none. */
    private val openState = mutableStateOf(NO_MENU)
    public var open: Int
        get() = openState.value
        set(value) { openState.value = value }

    /** Whether the bar sits in keyboard navigation. */
    private val activeState = mutableStateOf(false)
    public var active: Boolean
        get() = activeState.value
        set(value) { activeState.value = value }

    /** The last menu opened; where bumper navigation starts when no title is focused. */
    public var wanted: Int by mutableStateOf(0)

    /** Whether the content inside the bar took focus. */
    private val focusInsideState = mutableStateOf(false)
    public var focusInside: Boolean
        get() = focusInsideState.value
        set(value) { focusInsideState.value = value }

    /** Cleared whenever the bar activates or deactivates. */
    public var focusArrived: Boolean = false

    public fun openMenu(index: Int) {
        open = index
        wanted = index
    }

    public fun close() { open = NO_MENU }

    /** Closes any open menu and leaves keyboard navigation. */
    public fun deactivate() {
        open = NO_MENU
        active = false
        focusArrived = false
    }

    /** Enters keyboard navigation without opening a menu. */
    public fun activate() { active = true; focusArrived = false }

    /** The `Alt` tap, `F10` and the gamepad button: light the bar up, or put it out. */
    private fun toggle() {
        if (active || open >= 0) deactivate() else activate()
    }

    /** Next enabled menu that way, wrapping. `null` when no menu is enabled. */
    public fun step(menus: List<BarMenu>, from: Int, by: Int): Int? {
        if (menus.isEmpty()) return null
        var at = from
        repeat(menus.size) {
            // Adding menus.size before the modulo keeps a backward step non-negative: from 0 by -1
            // over 3 menus gives (0 - 1 + 3) % 3 = 2. The loop runs at most size times, so it
            // stops even when nothing is enabled.
            at = (at + by + menus.size) % menus.size
            if (menus[at].enabled) return at
        }
        return null
    }

    /** Index of the first enabled menu whose label mnemonic matches [key], or -1. */
    private fun titleFor(menus: List<BarMenu>, key: Key): Int =
        menus.indexOfFirst { it.enabled && it.label.matches(key) }

    /**
     * Whether `Alt` went down with no other key or press since; releasing it then counts as
     * a tap.
     */
    private var altAlone = false

    /** Any other key going down breaks an `Alt` tap. */
    public fun heard(event: KeyEvent) {
        if (event.type == KeyEventType.Down && event.key != Key.Alt) altAlone = false
    }

    /** A pointer press breaks an `Alt` tap. */
    public fun pressed() {
        altAlone = false
    }

    /**
     * The `Alt` tracking both key handlers share: `null` for any key but `Alt`, `false` for
     * `Alt` going down, and on release whether it was a lone tap.
     */
    private fun alt(event: KeyEvent): Boolean? {
        if (event.key == Key.Alt) {
            // A held Alt auto-repeats; a repeat must not re-arm the tap after another key broke
            // it.
            if (event.type == KeyEventType.Down) { if (!event.repeat) altAlone = true; return false }
            val alone = altAlone
            altAlone = false
            return alone
        }
        // Any other key going down breaks a pending Alt tap, so Alt plus a letter never toggles on
        // release.
        if (event.type == KeyEventType.Down) altAlone = false
        return null
    }

    /** A key with no menu open. Returns whether the key was eaten. */
    public fun onKey(event: KeyEvent, menus: List<BarMenu>): Boolean {
        // A key other than Alt yields null and falls through; Alt going down is eaten, and its
        // release is eaten only when it was a lone tap, which also toggles the bar.
        alt(event)?.let { return it.also { if (it) toggle() } }
        if (event.type != KeyEventType.Down) return false

        // Repeats are ignored so holding F10 doesn't flicker the bar on and off.
        if (event.key == Key.F10 && event.modifiers.none && !event.repeat) { toggle(); return true }

        if (event.modifiers == Modifiers.Alt) {
            val title = titleFor(menus, event.key)
            if (title >= 0) { activate(); openMenu(title); return true }
        }

        // Bare letters pick a title only while the bar is active, so ordinary typing elsewhere is
        // never taken.
        if (active && event.modifiers.none) {
            when {
                event.key == Key.Escape -> { deactivate(); return true }
                else -> {
                    val title = titleFor(menus, event.key)
                    if (title >= 0) { openMenu(title); return true }
                }
            }
        }

        // Menu shortcuts fire from anywhere; a fired one puts the bar down.
        return menus.any { m -> m.enabled && fireShortcut(m.entries, event) }
            .also { if (it) deactivate() }
    }

    /**
     * A key with a menu open: an `Alt` tap and `F10` close it, and an `Alt` chord with a title's
     * letter opens that title instead. Returns whether the key was eaten.
     */
    public fun onKeyWhileOpen(event: KeyEvent, menus: List<BarMenu>): Boolean {
        // A lone Alt tap with a menu open closes it and leaves keyboard navigation together.
        alt(event)?.let { return it.also { if (it) deactivate() } }
        if (event.type != KeyEventType.Down) return false
        // Non-Down events were already returned above, so only a fresh F10 press gets here.
        if (event.key == Key.F10 && event.modifiers.none && !event.repeat) { deactivate(); return true }
        if (event.modifiers == Modifiers.Alt) {
            val title = titleFor(menus, event.key)
            if (title >= 0) { openMenu(title); return true }
        }
        return false
    }

    /**
     * Gamepad input: [button] toggles the bar, and the bumpers move across the titles, opening
     * the next menu when one is open or moving focus when the bar is active. Returns whether the
     * event was eaten.
     */
    internal fun onPad(
        event: GamepadEvent,
        button: GamepadButton?,
        menus: List<BarMenu>,
        anchors: List<PopupAnchor>,
        interactions: List<InteractionState>,
    ): Boolean {
        if (event !is GamepadEvent.ButtonDown) return false
        if (button != null && event.button == button) { toggle(); return true }
        val by = when (event.button) {
            GamepadButton.LeftBumper -> -1
            GamepadButton.RightBumper -> 1
            else -> return false
        }
        // The bumpers follow the layout direction.
        val mirrored = anchors.firstNotNullOfOrNull { it.node }?.layoutDirection == LayoutDirection.Rtl
        val walk = if (mirrored) -by else by

        if (open >= 0) { step(menus, open, walk)?.let(::openMenu); return true }

        // With the bar active, focus moves on from the focused title, or from [wanted].
        if (!active) return false
        // Focus index and anchor index are taken as the same menu position; with no focused title
        // the walk starts from wanted.
        val from = interactions.indexOfFirst { it.isFocused }.let { if (it >= 0) it else wanted }
        step(menus, from, walk)?.let { focusOnNode(anchors.getOrNull(it)?.node) }
        return true
    }

    private companion object {
        /** No menu open. */
        const val NO_MENU = -1
    }
}
