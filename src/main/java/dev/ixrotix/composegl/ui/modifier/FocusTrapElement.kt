package dev.ixrotix.composegl.ui.modifier

/** When [enabled], keeps focus traversal inside the carrier's subtree. */
public data class FocusTrapElement(val enabled: Boolean) : Modifier.Element
