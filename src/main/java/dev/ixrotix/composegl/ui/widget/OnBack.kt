package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import dev.ixrotix.composegl.ui.focus.LocalFocusManager

/**
 * Runs [onBack] on Escape or the pad's back button while this is composed. Of several, the one
 * composed last, the innermost, runs alone.
 */
@Composable
fun OnBack(onBack: () -> Unit) {
    val focus = LocalFocusManager.current
    // The registered lambda reads the latest onBack on each call, so a new onBack takes effect
    // without removing and re-adding the handler.
    val current = rememberUpdatedState(onBack)
    DisposableEffect(focus) {
        val back = { current.value() }
        focus.addBack(back)
        onDispose { focus.removeBack(back) }
    }
}
