/*
 * Checks KeyboardEditor, which turns a TextEvent or KeyEvent and the current TextFieldValue into a
 * new value, or null when it does not handle the event. value builds a selection whose first index
 * is the anchor and whose second is the moving end, and a caret when only one index is given. keys
 * folds a series of key events, keeping the previous value whenever one returns null. The tests
 * cover insertion, grapheme-aware deletion and movement, word and line moves, shift selection,
 * clipboard shortcuts, line breaks under multiline, and maxLength.
 */
package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.backend.InMemoryClipboard
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyEventType
import dev.ixrotix.composegl.ui.input.Modifiers
import dev.ixrotix.composegl.ui.input.TextEvent
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class KeyboardEditorTest {
    private fun value(text: String, start: Int, end: Int = start) = TextFieldValue(text, TextRange(start, end))
    private fun press(key: Key, shift: Boolean = false, ctrl: Boolean = false) =
        KeyEvent(key, modifiers = Modifiers(shift = shift, ctrl = ctrl))

    private fun KeyboardEditor.keys(start: TextFieldValue, vararg events: KeyEvent) =
        events.fold(start) { v, e -> onKey(e, v) ?: v }

    @Test
    fun `typing inserts at the caret and replaces a selection`() {
        val editor = KeyboardEditor()
        // Caret 2 in "abc": X goes in at index 2 and the caret moves past it to 3.
        assertEquals(value("abXc", 3), editor.onText(TextEvent("X"), value("abc", 2)))
        // The selection 3..1 covers "bc"; Y replaces it and the caret lands after Y at 2.
        assertEquals(value("aYd", 2), editor.onText(TextEvent("Y"), value("abcd", 3, 1)))
        // Control characters never come in as typed text, and key-up events edit nothing.
        assertNull(editor.onText(TextEvent("a\tb"), value("", 0)))
        assertNull(editor.onKey(KeyEvent(Key.Backspace, KeyEventType.Up), value("ab", 2)))
    }

    @Test
    fun `backspace and delete remove whole graphemes or the selection`() {
        val editor = KeyboardEditor()
        val emoji = "a\uD83D\uDE00b"   // a, a surrogate pair, b
        // The surrogate pair takes indices 1 and 2, so Backspace from caret 3 removes both units
        // and leaves the caret at 1.
        assertEquals(value("ab", 1), editor.onKey(press(Key.Backspace), value(emoji, 3)))
        assertEquals(value("ab", 1), editor.onKey(press(Key.Delete), value(emoji, 1)))
        val accented = "xe\u0301y"       // e with a combining acute accent
        // The combining accent at index 2 goes together with the e before it.
        assertEquals(value("xy", 1), editor.onKey(press(Key.Backspace), value(accented, 3)))
        assertEquals(value("xy", 1), editor.onKey(press(Key.Delete), value(accented, 1)))
        // With a selection, Delete removes the selected "bc" rather than one character.
        assertEquals(value("ad", 1), editor.onKey(press(Key.Delete), value("abcd", 3, 1)))
        // At either end there is nothing to delete: handled, unchanged.
        assertEquals(value("ab", 0), editor.onKey(press(Key.Backspace), value("ab", 0)))
        assertEquals(value("ab", 2), editor.onKey(press(Key.Delete), value("ab", 2)))
    }

    @Test
    fun `arrows step graphemes and collapse a selection to their side`() {
        val editor = KeyboardEditor()
        // Right from 1 steps over both halves of the pair to 3.
        assertEquals(value("a\uD83D\uDE00", 3), editor.onKey(press(Key.Right), value("a\uD83D\uDE00", 1)))
        // Left collapses a selection to its lower index and Right to its higher one, whichever end
        // is the anchor.
        assertEquals(value("abcd", 1), editor.onKey(press(Key.Left), value("abcd", 3, 1)))
        assertEquals(value("abcd", 3), editor.onKey(press(Key.Right), value("abcd", 3, 1)))
        // Under right-to-left text, Left moves forward in the text.
        val rtl = KeyboardEditor(direction = LayoutDirection.Rtl)
        // Left moves the caret from 1 to 2 when the editor's direction is right-to-left.
        assertEquals(value("abc", 2), rtl.onKey(press(Key.Left), value("abc", 1)))
    }

    @Test
    fun `word and line moves, with shift extending from the anchor`() {
        val editor = KeyboardEditor(multiline = true)
        val text = "one two, three\nfour"
        // From 0, Ctrl+Right lands on 4, the start of "two".
        assertEquals(value(text, 4), editor.onKey(press(Key.Right, ctrl = true), value(text, 0)))
        // "two" stops before the comma, which is a run of its own before the next word.
        assertEquals(listOf(7, 9, 15), generateSequence(value(text, 4)) { editor.onKey(press(Key.Right, ctrl = true), it) }
            .drop(1).take(3).map { it.selection.end }.toList())
        // Ctrl+Left from 14, the end of "three", goes back to its start at 9; from 7 it goes back
        // to 4.
        assertEquals(value(text, 9), editor.onKey(press(Key.Left, ctrl = true), value(text, 14)))
        assertEquals(value(text, 4), editor.onKey(press(Key.Left, ctrl = true), value(text, 7)))
        // Shift keeps the anchor at 6 while the caret moves to 4.
        assertEquals(value(text, 6, 4), editor.onKey(press(Key.Left, shift = true, ctrl = true), value(text, 6)))
        // Home goes to 15, the start of the second line, with the anchor left at 17.
        assertEquals(value(text, 17, 15), editor.onKey(press(Key.Home, shift = true), value(text, 17)))
        // End from 4 stops at 14, the end of the first line, before the line break.
        assertEquals(value(text, 14), editor.onKey(press(Key.End), value(text, 4)))
        // Ctrl+Shift+End extends from the anchor 5 to 19, the end of the whole text.
        assertEquals(value(text, 5, 19), editor.keys(value(text, 5), press(Key.End, shift = true, ctrl = true)))
        assertEquals(value(text, 0), editor.onKey(press(Key.Home, ctrl = true), value(text, 8)))
        // Shift+Right then Shift+Left shrinks back to a caret at the anchor.
        assertEquals(value(text, 2, 2), editor.keys(value(text, 2), press(Key.Right, shift = true), press(Key.Left, shift = true)))
    }

    @Test
    fun `ctrl A C X V go through the clipboard`() {
        val clipboard = InMemoryClipboard()
        val editor = KeyboardEditor(clipboard = clipboard)
        // Ctrl+A selects 0..11, the whole of "hello world".
        val all = editor.onKey(press(Key.A, ctrl = true), value("hello world", 3))!!
        assertEquals(TextRange(0, 11), all.selection)
        assertNull(editor.onKey(press(Key.C, ctrl = true), value("hello", 2)), "nothing selected, nothing copied")
        // A copy returns the value unchanged but non-null, meaning the key was handled.
        assertEquals(value("hello world", 0, 5), editor.onKey(press(Key.C, ctrl = true), value("hello world", 0, 5)))
        assertEquals("hello", clipboard.read())
        // Cutting 11..6 takes "world" and leaves the caret at 6.
        assertEquals(value("hello ", 6), editor.onKey(press(Key.X, ctrl = true), value("hello world", 11, 6)))
        assertEquals("world", clipboard.read())
        // Pasting "world" at caret 0 puts the caret after it at 5.
        assertEquals(value("world!", 5), editor.onKey(press(Key.V, ctrl = true), value("!", 0)))
        assertNull(editor.onKey(press(Key.A), value("x", 1)), "plain A is typing, not a shortcut")
        assertNull(KeyboardEditor().onKey(press(Key.V, ctrl = true), value("", 0)), "empty clipboard")
    }

    @Test
    fun `pasted and entered line breaks follow multiline`() {
        val single = KeyboardEditor(clipboard = InMemoryClipboard("a\r\nb\tc"))
        // Without multiline, "\r\n" and the tab each become one space, giving "a b c" with the
        // caret at 5; Enter is not handled.
        assertEquals(value("a b c", 5), single.onKey(press(Key.V, ctrl = true), value("", 0)))
        assertNull(single.onKey(press(Key.Enter), value("x", 1)))
        val multi = KeyboardEditor(multiline = true, clipboard = InMemoryClipboard("a\rb"))
        // With multiline, the lone "\r" becomes "\n", and Enter inserts a line break.
        assertEquals(value("a\nb", 3), multi.onKey(press(Key.V, ctrl = true), value("", 0)))
        assertEquals(value("x\n", 2), multi.onKey(press(Key.Enter), value("x", 1)))
    }

    @Test
    fun `maxLength trims insertions, counting a replaced selection as room`() {
        // The arguments are multiline false, a clipboard holding "12345", and a maxLength of 6.
        val editor = KeyboardEditor(false, InMemoryClipboard("12345"), 6)
        // "abcd" leaves room for 2 of the 5 pasted characters, so only "12" goes in.
        assertEquals(value("abcd12", 6), editor.onKey(press(Key.V, ctrl = true), value("abcd", 4)))
        assertNull(editor.onText(TextEvent("z"), value("abcdef", 6)), "no room left")
        // Replacing the selection 1..5 ("bcde") frees 4 places, so "1234" of "12345" fits and the
        // caret ends at 5.
        assertEquals(value("a1234f", 5), editor.onText(TextEvent("12345"), value("abcdef", 1, 5)))
        // A cut through a surrogate pair drops its lone high half.
        val five = KeyboardEditor(false, InMemoryClipboard(), 5)
        // With room for 1 more unit, "e" fits and the pair after it is dropped whole.
        assertEquals(value("abcde", 5), five.onText(TextEvent("e\uD83D\uDE00"), value("abcd", 4)))
        // The pair alone needs two units with one left, so nothing is inserted and the event is
        // not handled.
        assertNull(five.onText(TextEvent("\uD83D\uDE00"), value("abcd", 4)))
    }
}
