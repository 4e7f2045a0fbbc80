package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composition
import androidx.compose.runtime.DisposableEffectResult

import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.fillMaxSize

/**
 * The mount's removal handle. Dismissal runs both halves: unmounting from [Popups] and
 * disposing the mount's composition.
 */
internal class PopupDisposable(
    private val popups: Popups,
    private val entry: PopupEntry,
    private val composition: Composition,
) : DisposableEffectResult {
    override fun dispose() {
        // Unmounts first, so the layer no longer lists the entry while its composition is torn
        // down.
        popups.open.remove(entry)

        // The popup is gone; let the slot fill its parent again.
        entry.slot?.modifier = Modifier.fillMaxSize()
        // Runs last, after the slot is restored.
        composition.dispose()
    }
}
