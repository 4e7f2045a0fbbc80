package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.layout.LayoutDirection
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class BidiTextTest {
    private fun run(start: Int, end: Int, rtl: Boolean) = BidiRun(TextRange(start, end), rtl)
    private fun runs(text: String, direction: LayoutDirection = LayoutDirection.Ltr) =
        BidiText(text, direction).runs(0, text.length)

    @Test
    fun `runs come in visual order, neutrals between two directions taking the base one`() {
        assertTrue(BidiText("plain text", LayoutDirection.Ltr).allLeftToRight)
        assertFalse(BidiText("ab \u05d0\u05d1\u05d2 cd", LayoutDirection.Ltr).allLeftToRight)
        // The spaces at 2 and 6 sit between the two directions and join the left-to-right runs.
        assertEquals(listOf(run(0, 3, false), run(3, 6, true), run(6, 9, false)), runs("ab \u05d0\u05d1\u05d2 cd"))
        // In a right-to-left paragraph a number reads left to right and stands on the left.
        assertEquals(listOf(run(4, 7, false), run(0, 4, true)), runs("\u05d0\u05d1\u05d2 123", LayoutDirection.Rtl))
        // Digits after an Arabic letter are Arabic numbers: a level above, placed to its left.
        assertEquals(listOf(run(1, 3, false), run(0, 1, true)), runs("\u0627" + "12"))
    }

    @Test
    fun `marks and surrogate pairs stay with their character`() {
        assertEquals(listOf(run(0, 1, false), run(1, 3, true), run(3, 4, false)), runs("a\u05d1\u05b0c"))
        // Both halves of the surrogate pair stay in one right-to-left run, 1 to 3.
        assertEquals(listOf(run(0, 1, false), run(1, 3, true)), runs("a\uD802\uDC00"))
        // Reversed for display grapheme by grapheme: the mark keeps after its letter, brackets mirror.
        assertEquals("(\u05d1\u05b0\u05d0)", visualText("(\u05d0\u05d1\u05b0)", 0, 5, true))
    }

    @Test
    fun `an empty line is one collapsed run in the base direction`() {
        // The paragraph is "א", a newline and an empty line. The empty line at offset 2 still
        // yields one run, taking its direction from the base.
        assertEquals(listOf(run(2, 2, true)), BidiText("\u05d0\n\n", LayoutDirection.Rtl).runs(2, 2))
    }
}
