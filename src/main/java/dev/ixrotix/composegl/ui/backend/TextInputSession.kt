package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.text.EditCommand
import dev.ixrotix.composegl.ui.text.TextFieldValue

/** A field being edited through [TextInput]: the host reads its value and sends it edits. */
public interface TextInputSession {
    /** Whether the field takes line breaks. */
    public val multiline: Boolean

    /** The text and selection as they stand. */
    public val value: TextFieldValue

    /** Applies [commands] in order, as one batch. */
    public fun edit(commands: List<EditCommand>)

    /** The user confirmed the entry (the IME's done or enter key). */
    public fun submit()
}
