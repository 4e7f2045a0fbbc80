package dev.ixrotix.composegl.ui.widget

import dev.ixrotix.composegl.ui.graphics.Colour

/**
 * One revealed character of a typewriter text as a [TypewriterEffect] sees it: which it is and how
 * long it has been on screen, and the look the effect may change — its offset from where it
 * would sit and its colour.
 */
public class RevealedCharacter {
    /** The character's offset into the whole text. */
    public var index: Int = 0
        /**
         * Only begin sets index, character and age; effects can read them but not change them.
         */
        private set

    public var character: Char = ' '
        private set

    /** Seconds since the character appeared. */
    public var age: Float = 0f
        private set

    /** How far the character is drawn from its place, added up by each effect. */
    public var offsetX: Float = 0f
    public var offsetY: Float = 0f

    /** The colour the character is drawn in. */
    public var colour: Colour = Colour.white

    /** Starts styling another character: sets what it is, and its look back to unmoved in [colour]. */
    internal fun begin(index: Int, character: Char, age: Float, colour: Colour) {
        this.index = index
        this.character = character
        this.age = age
        this.colour = colour
        // One instance is reused across characters, so offsets are reset here or one character's
        // offsets would carry into the next.
        offsetX = 0f
        offsetY = 0f
    }
}

/**
 * How many reveal intervals [ch] holds the reveal before the next character: a sentence's end
 * holds longest, a clause break less, anything else one interval.
 */
internal fun beat(ch: Char): Int = when (ch) {
    '.', '!', '?', '…' -> 6
    ',', ';', ':', '–', '—' -> 3
    else -> 1
}
