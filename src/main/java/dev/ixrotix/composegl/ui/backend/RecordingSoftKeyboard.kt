/*
 * Logs show and hide calls as strings in call order and tracks visibility from the latest call.
 */
package dev.ixrotix.composegl.ui.backend

/** Records show/hide requests for deterministic tests. */
public class RecordingSoftKeyboard : SoftKeyboard {
    override var isVisible: Boolean = false
        private set

    /**
     * Publicly settable; nothing in this class changes it.
     */
    override var heightPixels: Float = 0f
    public val requests: MutableList<String> = mutableListOf()

    override fun show() { requests += "show"; isVisible = true }
    override fun hide() { requests += "hide"; isVisible = false }
}
