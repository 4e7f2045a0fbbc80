package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.State
import dev.ixrotix.composegl.ui.backend.TextInputSession
import dev.ixrotix.composegl.ui.text.EditCommand
import dev.ixrotix.composegl.ui.text.TextFieldValue
import dev.ixrotix.composegl.ui.text.apply

/**
 * The field's text-input session. The callbacks are read through their state, so the
 * latest ones are always used.
 */
internal class TextFieldImeSession(
    private val session: EditSession,
    override val multiline: Boolean,
    private val enabled: Boolean,
    private val maxLength: Int,
    private val onChange: State<(TextFieldValue) -> Unit>,
    private val onSubmit: State<(() -> Unit)?>,
) : TextInputSession {
    override val value: TextFieldValue get() = session.value

    override fun edit(commands: List<EditCommand>) {
        // A disabled field drops the whole batch without emitting.
        if (!enabled) return
        var next = session.value
        for (command in commands) {
            val candidate = next.apply(command)
            // Over the limit is refused. A deletion has to be allowed through however far
            // over the field already is - otherwise text past the limit can't be edited.
            if (maxLength > 0 && candidate.text.length > maxLength &&
                candidate.text.length > next.text.length
            ) continue
            next = candidate
        }
        // Nothing is emitted when every command was refused or changed nothing, so the change
        // callback never sees a repeat value.
        if (next != session.value) session.emit(next, onChange.value)
    }

    override fun submit() { onSubmit.value?.invoke() }
}
