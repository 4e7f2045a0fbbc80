package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.input.Key

/**
 * A menu label with one marked letter: the one shown underlined, whose key picks the label.
 *
 * @property text the label as shown.
 * @property mark the index in [text] of the marked letter, or `-1` for none.
 */
public data class Mnemonic(val text: String, val mark: Int = -1) {

    /** Whether [key] types the marked letter, in either case. A label with no mark matches no key. */
    public fun matches(key: Key): Boolean {
        // getOrNull makes a mark of -1, or one past the text, a non-match rather than a throw.
        val letter = text.getOrNull(mark)?.uppercaseChar() ?: return false
        // Only letters and digits can match: a letter compares to the key named by that letter, a
        // digit to "Digit" plus it, e.g. Digit7.
        return when (letter) {
            in 'A'..'Z' -> key.name == letter.toString()
            in '0'..'9' -> key.name == "Digit$letter"
            else -> false
        }
    }
}
