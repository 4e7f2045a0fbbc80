/*
 * Lets UI code show or hide the host soft keyboard and read its visibility and height; None
 * reports hidden, zero height and ignores calls.
 */
package dev.ixrotix.composegl.ui.backend

/** Soft keyboard input-service hooks. */
public interface SoftKeyboard {
    public val isVisible: Boolean
    public val heightPixels: Float get() = 0f
    public fun show()
    public fun hide()

    public companion object {
        public val None: SoftKeyboard = object : SoftKeyboard {
            override val isVisible: Boolean = false
            override fun show() = Unit
            override fun hide() = Unit
        }
    }
}
