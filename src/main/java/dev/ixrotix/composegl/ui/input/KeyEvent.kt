package dev.ixrotix.composegl.ui.input

/** Whether a key went down or came up. */
enum class KeyEventType { Down, Up }

/** A key going down (or repeating while held) or up. */
data class KeyEvent(
    val key: Key,
    val type: KeyEventType = KeyEventType.Down,
    val modifiers: Modifiers = Modifiers.None,
    /** True for the repeats a held key sends after its first Down. */
    val repeat: Boolean = false,
)

/** Text typed, already composed by the platform's keyboard layout or input method. */
data class TextEvent(val text: String)

/** A key together with the modifiers that must be held with it, as a menu item shows it. */
data class KeyShortcut(val key: Key, val modifiers: Modifiers = Modifiers.None) {
    /** Whether [event] presses this shortcut. */
    fun matches(event: KeyEvent): Boolean =
        event.type == KeyEventType.Down && event.key == key && event.modifiers == modifiers
}
