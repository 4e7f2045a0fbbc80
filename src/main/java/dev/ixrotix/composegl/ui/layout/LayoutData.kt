package dev.ixrotix.composegl.ui.layout

import dev.ixrotix.composegl.ui.geometry.Offset

/** What a child tells its parent's policy about itself, from its modifiers. */
data class LayoutData(
    /** A share of a line's leftover main-axis space, or null for a fixed-size child. */
    val weight: Float? = null,
    /** The alignment that overrides the parent's for this child. */
    val alignment: Alignment? = null,
    /** A name a policy can find this child by. */
    val layoutId: Any? = null,
    /** A position in the parent's world, for a policy that places children where they are. */
    val worldPosition: Offset? = null,
) {
    /**
     * Equal to LayoutData(). Because this is a data class, any all-null LayoutData compares equal
     * to it.
     */
    companion object {
        val none = LayoutData()
    }
}
