/*
 * Passes haptic feedback requests to the host; None ignores every request.
 */
package dev.ixrotix.composegl.ui.backend

/** Transient haptic request. */
public interface Haptics {
    public fun perform(haptic: Haptic)

    public companion object {
        public val None: Haptics = object : Haptics {
            override fun perform(haptic: Haptic) = Unit
        }
    }
}
