/*
 * Lets the gamepad keyboard drive a text field, showing the session's current value and hint while
 * passing typed text and keys straight to the given handlers.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.State
import dev.ixrotix.composegl.ui.input.KeyEvent
import dev.ixrotix.composegl.ui.input.KeyHandler
import dev.ixrotix.composegl.ui.input.TextEvent
import dev.ixrotix.composegl.ui.input.TextHandler
import dev.ixrotix.composegl.ui.text.TextFieldValue

/** The gamepad keyboard's view of the field. The hint is read through its state at use. */
internal class TextFieldKeyboardTarget(
    private val session: EditSession,
    private val hint: State<String?>,
    override val multiline: Boolean,
    private val typing: TextHandler,
    private val keys: KeyHandler,
) : KeyboardTarget {
    /**
     * Read from the session on each access, so this target never holds a stale copy of the text.
     */
    override val value: TextFieldValue get() = session.value
    override val placeholder: String? get() = hint.value
    override fun onText(event: TextEvent) = typing.onText(event)
    override fun onKey(event: KeyEvent) = keys.onKey(event)
}
