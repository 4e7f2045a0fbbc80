package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.input.KeyEvent

/**
 * Activates the first enabled item among [entries], enabled submenus included, whose shortcut
 * [event] presses. Returns whether one fired.
 */
internal fun fireShortcut(entries: List<MenuEntry>, event: KeyEvent): Boolean {
    // Entries are searched in order, depth first, so when two items share a shortcut the earlier
    // one fires.
    for (entry in entries) when (entry) {
        is MenuEntry.Item -> if (entry.enabled && entry.shortcut?.matches(event) == true) {
            entry.activate()
            return true
        }
        // A disabled submenu can't be opened, so its items can't fire either.
        is MenuEntry.Submenu -> if (entry.enabled && fireShortcut(entry.entries, event)) return true
        MenuEntry.Separator -> Unit
    }
    return false
}
