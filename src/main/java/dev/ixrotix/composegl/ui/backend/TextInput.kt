package dev.ixrotix.composegl.ui.backend

/** The host's text-input service (an IME), which edits the text of a session it was given. */
public interface TextInput {
    /** Ends [session]: the host sends it no more edits. */
    public fun stop(session: TextInputSession)
}
