package dev.ixrotix.composegl.ui.widget

/** The mark a menu item shows in its menu's marks column. */
public enum class MenuMark {
    /** No mark. */
    None,

    /** A tick: the item's option is on. */
    Check,

    /** A dot: the item is the chosen one of its group. */
    Radio,
}
