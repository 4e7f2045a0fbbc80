package dev.ixrotix.composegl.ui.widget

/**
 * A menu on a menu bar: the [label] its title shows, whether it can open, and its [entries].
 */
public class BarMenu(
    public val label: Mnemonic,
    public val enabled: Boolean,
    public val entries: List<MenuEntry>,
)
