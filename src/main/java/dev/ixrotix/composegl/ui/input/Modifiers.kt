package dev.ixrotix.composegl.ui.input

/** The modifier keys held with a key. */
data class Modifiers(
    val shift: Boolean = false,
    val ctrl: Boolean = false,
    val alt: Boolean = false,
    val meta: Boolean = false,
) {
    /** The shortcut modifier: Ctrl, or Command where the platform reports it as meta. */
    val isPrimary: Boolean get() = ctrl || meta

    /** True when no modifier is held. */
    val none: Boolean get() = !shift && !ctrl && !alt && !meta

    companion object {
        /**
         * matches() compares modifiers exactly, so a shortcut with None fails while Shift is held.
         */
        val None = Modifiers()
        val Alt = Modifiers(alt = true)
    }
}
