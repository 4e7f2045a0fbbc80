/*
 * Lets UI code read and write host clipboard text; None always reads null and discards writes.
 */
package dev.ixrotix.composegl.ui.backend

/** Host clipboard capability. */
public interface Clipboard {
    public fun read(): String?
    public fun write(text: String)

    public companion object {
        public val None: Clipboard = object : Clipboard {
            override fun read(): String? = null
            override fun write(text: String) = Unit
        }
    }
}
