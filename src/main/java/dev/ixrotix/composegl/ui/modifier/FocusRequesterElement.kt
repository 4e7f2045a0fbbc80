package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.focus.FocusRequester

/** Bind [requester] to the focusable this is applied to — `requester.requestFocus()` will focus it. */
public data class FocusRequesterElement(val requester: FocusRequester) : Modifier.Element
