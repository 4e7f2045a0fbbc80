package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.input.PointerIcon

/** Applies a cursor request to the host. */
public interface SystemCursor {
    public fun set(icon: PointerIcon)

    public companion object {
        public val None: SystemCursor = object : SystemCursor {
            override fun set(icon: PointerIcon) = Unit
        }
    }
}
