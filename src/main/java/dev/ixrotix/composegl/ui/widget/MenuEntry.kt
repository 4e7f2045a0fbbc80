package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import dev.ixrotix.composegl.ui.input.KeyShortcut

/**
 * An entry of a menu: a choice, a nested menu, or a separator.
 */
public sealed class MenuEntry {

    /**
     * A terminal choice; [activate] runs when it is chosen.
     */
    public class Item(
        public val label: Mnemonic,
        public val shortcut: KeyShortcut?,
        public val enabled: Boolean,
        public val icon: (@Composable () -> Unit)?,
        public val mark: MenuMark,
        public val activate: () -> Unit,
    ) : MenuEntry()

    /**
     * An entry that opens a nested menu of [entries].
     */
    public class Submenu(
        public val label: Mnemonic,
        public val enabled: Boolean,
        public val icon: (@Composable () -> Unit)?,
        public val entries: List<MenuEntry>,
    ) : MenuEntry()

    /** A divider between groups of entries. */
    public data object Separator : MenuEntry()

    /** The entry's label; `null` for a separator. */
    public val mnemonic: Mnemonic? get() = when (this) {
        is Item -> label
        is Submenu -> label
        is Separator -> null
    }

    /** Whether the entry can be chosen; a separator never can. */
    public val usable: Boolean get() = when (this) {
        is Item -> enabled
        is Submenu -> enabled
        is Separator -> false
    }
}
