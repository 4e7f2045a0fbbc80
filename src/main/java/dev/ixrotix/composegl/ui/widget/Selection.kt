package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/** One piece of shown text, as a selection sees it: its [text], in the order texts register. */
class RunView(val text: String)

/** The texts a selection can run across, each registered while it is shown. */
class SelectionState {
    private val shown = ArrayList<RunView>()

    fun register(view: RunView) {
        // Registering twice keeps one entry, so a view's place is that of its first registration.
        if (view !in shown) shown += view
    }

    fun forget(view: RunView) {
        // RunView doesn't override equals, so only the very instance registered is removed.
        shown.remove(view)
    }
}

/** The selection the text being composed registers with; null where text is not selectable. */
val LocalSelectionState = staticCompositionLocalOf<SelectionState?> { null }

/** Composes [content] with its text kept out of any selection. */
@Composable
fun DisableSelection(content: @Composable () -> Unit) {
    // With null provided, Text skips registering, just as where no selection was ever set.
    CompositionLocalProvider(LocalSelectionState provides null, content = content)
}
