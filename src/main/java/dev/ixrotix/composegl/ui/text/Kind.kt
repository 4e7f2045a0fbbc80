package dev.ixrotix.composegl.ui.text

/** Classification of a text unit: word characters, spaces, or anything else. */
internal enum class Kind {
    /**
     * This groups the characters that word-wise caret moves skip together.
     */
    Word,
    Space,
    Other,
}
