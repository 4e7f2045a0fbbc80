package dev.ixrotix.composegl.ui.backend

/** Small deterministic clipboard implementation suitable for tests. */
public class InMemoryClipboard(private var contents: String? = null) : Clipboard {
    override fun read(): String? = contents

    /**
     * Overwrites any earlier contents; there is no history, so the last write wins.
     */
    override fun write(text: String) {
        contents = text
    }
}
