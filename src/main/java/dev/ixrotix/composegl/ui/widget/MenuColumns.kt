package dev.ixrotix.composegl.ui.widget

/**
 * Which optional columns a menu's rows lay out: marks, icons, shortcuts and submenu arrows.
 */
private data class MenuColumns(
    val marks: Boolean,
    val icons: Boolean,
    val shortcuts: Boolean,
    val submenus: Boolean,
)
