/*
 * Checks the parts a text field is assembled from, one at a time. TextFieldImeSession applies edit
 * batches to an EditSession under the enabled and maxLength gates, and TextFieldKeyboardTarget
 * reads its session and hint live. The disposal effects cover the gamepad keyboard, the soft
 * keyboard and text input, and FieldMetrics and TextIntrinsics give geometry over the monospace
 * provider. Callbacks sit in mutable state, so each is read when it is used.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.backend.MonospaceFontProvider
import dev.ixrotix.composegl.ui.backend.RecordingSoftKeyboard
import dev.ixrotix.composegl.ui.backend.TextInput
import dev.ixrotix.composegl.ui.backend.TextInputSession
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.input.Key
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyHandler
import dev.ixrotix.composegl.ui.input.TextEvent
import dev.ixrotix.composegl.ui.input.TextHandler
import dev.ixrotix.composegl.ui.text.EditCommand.DeleteBackward
import dev.ixrotix.composegl.ui.text.EditCommand.Insert
import dev.ixrotix.composegl.ui.text.TextFieldValue
import dev.ixrotix.composegl.ui.text.TextRange
import dev.ixrotix.composegl.ui.text.TextStyle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue

class TextFieldPartsTest {
    private fun value(text: String) = TextFieldValue(text, TextRange(text.length, text.length))

    /**
     * The change callback records each emitted text, one entry per accepted batch. The submit
     * callback starts as null and can be replaced through `submit`.
     */
    private class Field(text: String, maxLength: Int, enabled: Boolean = true) {
        val changes = mutableListOf<String>()
        val session = EditSession(TextFieldValue(text, TextRange(text.length, text.length)))
        val submit = mutableStateOf<(() -> Unit)?>(null)
        val ime = TextFieldImeSession(session, false, enabled, maxLength, mutableStateOf({ v -> changes += v.text }), submit)
    }

    @Test
    fun `the session refuses insertions past maxLength but lets deletions through`() {
        // Commands in a batch are checked one by one: "c" brings "ab" to the limit of 3, and "d"
        // would pass it.
        val field = Field("ab", maxLength = 3)
        field.ime.edit(listOf(Insert("c"), Insert("d")))
        assertEquals(listOf("abc"), field.changes) // one batch, one emission; "d" was refused
        field.ime.edit(listOf(Insert("x")))
        assertEquals(1, field.changes.size) // all refused: nothing emitted

        val over = Field("abcdef", maxLength = 3)
        // DeleteBackward is let through above the limit, but Insert("z") would make "abcde" six
        // characters long, past 3, so it is refused.
        over.ime.edit(listOf(DeleteBackward, Insert("z")))
        assertEquals(listOf("abcde"), over.changes) // still over the limit, but shorter
        assertEquals("abcde", over.ime.value.text)
    }

    @Test
    fun `a disabled session drops edits, submit calls the latest callback`() {
        // A disabled session drops edits before any emission. submit reads the submit state when
        // it is called.
        val field = Field("ab", maxLength = 0, enabled = false)
        field.ime.edit(listOf(Insert("c")))
        assertEquals(emptyList(), field.changes)
        var submitted = 0
        field.ime.submit() // no callback yet: nothing to call
        field.submit.value = { submitted++ }
        field.ime.submit()
        assertEquals(1, submitted)
    }

    @Test
    fun `the keyboard target reads the session and hint live and hands input to the field`() {
        // The session value and the hint both change after construction, and the target shows the
        // new ones. Text and key events go straight to the given handlers, and their true results
        // come back.
        val session = EditSession(value("a"))
        val hint = mutableStateOf<String?>("name")
        val typed = mutableListOf<Any>()
        val target = TextFieldKeyboardTarget(session, hint, false, TextHandler { typed += it.text; true }, KeyHandler { typed += it.key; true })
        session.emit(value("ab")) {}
        hint.value = "nickname"
        assertEquals("ab", target.value.text)
        assertEquals("nickname", target.placeholder)
        assertTrue(target.onText(TextEvent("c")) && target.onKey(KeyEvent(Key.Enter)))
        assertEquals(listOf<Any>("c", Key.Enter), typed)
    }

    @Test
    fun `each disposal undoes only what its own field started`() {
        // The gamepad disposal hides the pad only while its own target is showing, and it does
        // nothing when there is no pad. The soft keyboard disposal asks to hide, and the text
        // input disposal stops its session, only when the field wanted the keyboard.
        val session = EditSession(value(""))
        fun target() = TextFieldKeyboardTarget(session, mutableStateOf(null), false, { false }, { false })
        val pad = GamepadKeyboard()
        val mine = target()
        val other = target()
        pad.show(other)
        TextFieldGamepadDispose(pad, mine).dispose()
        assertSame(other, pad.target) // another field's keyboard stays open
        TextFieldGamepadDispose(pad, other).dispose()
        assertNull(pad.target)
        TextFieldGamepadDispose(null, mine).dispose() // no gamepad keyboard: nothing to do

        val keyboard = RecordingSoftKeyboard()
        TextFieldSoftKeyboardDispose(wantsKeyboard = false, keyboard).dispose()
        TextFieldSoftKeyboardDispose(wantsKeyboard = true, keyboard).dispose()
        assertEquals(listOf("hide"), keyboard.requests)

        val stopped = mutableListOf<TextInputSession>()
        val input = object : TextInput { override fun stop(session: TextInputSession) { stopped += session } }
        val ime = Field("", 0).ime
        TextFieldTextInputDispose(wantsKeyboard = false, input, ime).dispose()
        TextFieldTextInputDispose(wantsKeyboard = true, input, ime).dispose()
        assertEquals(listOf<TextInputSession>(ime), stopped)
    }

    @Test
    fun `field metrics split lines, place carets and snap points to the nearest caret`() {
        val style = TextStyle(size = 10f, lineHeight = 12f) // 6 a character
        val metrics = FieldMetrics(MonospaceFontProvider(), style, "ab\ncde", multiline = true)
        assertEquals(listOf(TextRange(0, 2), TextRange(3, 6)), metrics.lines)
        assertEquals(listOf(0, 0, 0, 1), listOf(0, 1, 2, 3).map(metrics::lineOf))
        assertEquals(Offset(12f, 12f), metrics.caretAt(5))
        assertEquals(5, metrics.indexAt(Offset(14f, 13f)))
        assertEquals(6, metrics.indexAt(Offset(99f, 99f))) // past the text: the last line's end
        assertEquals(0, metrics.indexAt(Offset(-5f, -5f)))
        assertEquals(listOf(TextRange(0, 6)), FieldMetrics(MonospaceFontProvider(), style, "ab\ncde", false).lines)
    }

    @Test
    fun `text intrinsics measure the longest word, and heights once per width`() {
        var measured = 0
        // The fake measurer counts its calls and makes text 6 wide per character, 24 high below a
        // width of 30 and 12 high otherwise. maxWidth is the whole nine-character string, 54.
        // minWidth is the longest word "bbb", 18. The repeated height(20) is answered without
        // measuring again.
        val intrinsics = TextIntrinsics("a bbb  cc", softWrap = true) { text, width ->
            measured++
            Size(text.length * 6f, if (width < 30f) 24f else 12f)
        }
        assertEquals(54f, intrinsics.maxWidth())
        assertEquals(18f, intrinsics.minWidth())
        assertEquals(24f, intrinsics.height(20f))
        val before = measured
        assertEquals(24f, intrinsics.height(20f))
        assertEquals(before, measured)
        assertEquals(12f, intrinsics.height(60f))
        // Without soft wrap nothing narrower than the whole line is possible.
        assertEquals(30f, TextIntrinsics("a bbb", softWrap = false) { t, _ -> Size(t.length * 6f, 12f) }.minWidth())
    }
}
