package dev.ixrotix.composegl.ui.modifier

/**
 * Content a marquee scrolls. [marqueeWords] stands for what it shows: while it stays equal the
 * marquee keeps its place; when it changes the marquee starts over from the beginning.
 */
interface MarqueeWords {
    /**
     * Compared by equality; a fresh identity-only object each time restarts the marquee.
     */
    val marqueeWords: Any
}
