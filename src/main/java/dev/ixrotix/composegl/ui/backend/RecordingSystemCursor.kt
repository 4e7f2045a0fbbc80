/*
 * Logs every cursor request in call order and keeps the latest as icon, which starts at Default.
 */
package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.input.PointerIcon

/** Records the requested cursor for verification. */
public class RecordingSystemCursor : SystemCursor {
    public val requests: MutableList<PointerIcon> = mutableListOf()
    public var icon: PointerIcon = PointerIcon.Default
        private set

    override fun set(icon: PointerIcon) {
        requests += icon
        this.icon = icon
    }
}
