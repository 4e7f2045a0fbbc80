package dev.ixrotix.composegl.ui.skin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import dev.ixrotix.composegl.ui.input.InteractionState

/** The skin the content being composed is styled by; a UiHost provides its own. */
val LocalSkin = staticCompositionLocalOf { Skin.default }

/**
 * The style [name] resolved for [states] in the current skin; a null [name] gives the skin's
 * defaults. Resolved again only when one of them changes.
 */
@Composable
fun rememberStyle(name: String?, states: Set<WidgetState> = emptySet()): ResolvedStyle {
    val skin = LocalSkin.current
    // States are compared as sets, so a new set with the same members keeps the cached style.
    return remember(skin, name, states) {
        // A skin without defaults falls back to ResolvedStyle.plain.
        if (name == null) skin.defaults ?: ResolvedStyle.plain else skin.resolve(name, states)
    }
}

/** The widget states [interaction] shows now: hovered, focused and pressed, and disabled unless [enabled]. */
@Composable
fun rememberStates(interaction: InteractionState, enabled: Boolean): Set<WidgetState> {
    val hovered = interaction.isHovered
    val focused = interaction.isFocused
    val pressed = interaction.isPressed
    // Keyed on the four booleans, so the same set comes back while none of them changes, which
    // keeps rememberStyle's key steady.
    return remember(hovered, focused, pressed, enabled) {
        buildSet {
            if (hovered) add(WidgetState.Hovered)
            if (focused) add(WidgetState.Focused)
            if (pressed) add(WidgetState.Pressed)
            if (!enabled) add(WidgetState.Disabled)
        }
    }
}
