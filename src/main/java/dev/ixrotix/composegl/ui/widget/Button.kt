package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.graphics.TextureHandle
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.clickable
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.modifier.interaction
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.modifier.styled
import dev.ixrotix.composegl.ui.skin.rememberStates
import dev.ixrotix.composegl.ui.skin.rememberStyle

/**
 * A focusable, clickable container styled by the skin [style], with arbitrary [content].
 * The content picks up the resolved style via [ProvideContentStyle]; for a plain label use
 * the [text][Button] overload.
 */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: String? = "button",
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
    contentAlignment: Alignment = Alignment.Centre,
    content: @Composable () -> Unit,
) {
    // The same InteractionState is shared with the interaction, focusable and clickable modifiers,
    // so a caller passing its own instance can observe or drive this button's state.
    val states = rememberStates(interaction = interaction, enabled = enabled)
    // The same resolved style feeds both the Box chrome and the content, keeping foreground and
    // background consistent for one state.
    val resolved = rememberStyle(style, states)
    // The style is resolved against the current interaction and enabled states, so chrome and
    // content colours follow hover, press, focus and disabled changes.
    Box(
        modifier = modifier
            .interaction(interaction)
            .focusable(interaction, enabled, initialFocus)
            .clickable(enabled = enabled, onClick = rememberTapped(onClick))
            .styled(resolved),
        contentAlignment = contentAlignment,
    ) {
        // Widget chrome isn't selectable content, so its inner Text/Image skip selection.
        ProvideContentStyle(resolved) { DisableSelection(content) }
    }
}

/** A button whose centred [text] picks up the style's foreground colour. */
@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: String? = "button",
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
) = Button(onClick, modifier, style, enabled, initialFocus, interaction) { Text(text) }

/** An icon button: the named [icon] drawn tinted with the style's text colour. */
@Composable
fun IconButton(
    icon: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: String? = "button.icon",
    size: Float = 20f,
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
) = Button(onClick, modifier, style, enabled, initialFocus, interaction) {
    // Inside Button's content this is normally the resolved, state-aware style provided by
    // ProvideContentStyle, so the icon tint tracks hover, press and disabled states.
    val cs = LocalContentStyle.current
    // Without a provided content style, fall back to the button style's own text colour.
    val tint = cs?.textColour ?: rememberStyle(style).textColour
    Image(icon, Modifier.size(size), tint = tint)
}

/**
 * Same as the named-icon overload, but draws an already loaded texture instead of looking one up
 * by name.
 */
@Composable
fun IconButton(
    icon: TextureHandle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: String? = "button.icon",
    size: Float = 20f,
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
) = Button(onClick, modifier, style, enabled, initialFocus, interaction) {
    val cs = LocalContentStyle.current
    // Without a provided content style, fall back to the button style's own text colour.
    val tint = cs?.textColour ?: rememberStyle(style).textColour
    Image(icon, Modifier.size(size), tint = tint)
}
