package dev.ixrotix.composegl.ui.text

/** A line drawn with a [TextRun]'s characters. */
public enum class TextDecoration {
    /**
     * No line is drawn with the characters.
     */
    None,
    /** A line under the characters, as under a link. */
    Underline,
}
