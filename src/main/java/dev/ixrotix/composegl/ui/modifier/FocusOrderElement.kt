package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.focus.FocusRequester

/**
 * Declares explicit focus-traversal linkage for this node: which focusable to move to on UP /
 * DOWN / LEFT / RIGHT / NEXT / PREVIOUS. A `null` link means no explicit target for that
 * direction.
 */
public data class FocusOrderElement(
    val up: FocusRequester? = null,
    val down: FocusRequester? = null,
    val left: FocusRequester? = null,
    val right: FocusRequester? = null,
    val next: FocusRequester? = null,
    val previous: FocusRequester? = null,
) : Modifier.Element
