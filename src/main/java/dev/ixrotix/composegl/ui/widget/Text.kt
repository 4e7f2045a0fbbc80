package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.layout.HorizontalAlignment
import dev.ixrotix.composegl.ui.layout.LeafLayout
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.node.LocalUiBackend
import dev.ixrotix.composegl.ui.skin.LocalSkin
import dev.ixrotix.composegl.ui.skin.rememberStyle
import dev.ixrotix.composegl.ui.text.TextOutline

/**
 * A block of [text] in the content style's colour and text style (the skin's defaults outside a
 * widget), wrapped to the width it is given unless [softWrap] is false, and measured by the skin's
 * fonts or else the backend's. Where a selection state is provided, the text registers with it.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    align: HorizontalAlignment = HorizontalAlignment.Start,
    softWrap: Boolean = true,
    outline: TextOutline? = null,
) {
    val style = LocalContentStyle.current ?: rememberStyle(null)
    val fonts = LocalSkin.current.fonts ?: LocalUiBackend.current.fonts
    // The painter is rebuilt only when one of these inputs changes and is otherwise reused across
    // recompositions.
    val painter = remember(text, style.textStyle, style.textColour, align, softWrap, fonts, outline) {
        TextPainter(text, style.textStyle, style.textColour, align, softWrap, fonts, outline)
    }
    val selection = LocalSelectionState.current
    if (selection != null) {
        // Keyed on text, so a text change unregisters the old view and registers a new one.
        DisposableEffect(selection, text) {
            // A fresh view per key, since views are told apart by instance.
            val view = RunView(text)
            selection.register(view)
            TextSelectionDispose(selection, view)
        }
    }
    LeafLayout(modifier, "text", painter, painter.draw)
}
