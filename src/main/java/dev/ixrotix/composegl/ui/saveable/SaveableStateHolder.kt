package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.Composable

/**
 * Saves the state of content wrapped with [SaveableStateProvider] when it leaves the composition
 * and restores it when content with the same key is composed again.
 */
interface SaveableStateHolder {
    /**
     * A helper function which wraps your [content] providing a unique [key] for your current
     * content. Internally it will catch the moment when this key is "hidden" / "shown" and will
     * call the appropriate save/restore methods of [SaveableStateRegistry] to maintain your
     * states. The same [key] must not be shown in more than one place at the same time.
     */
    @Composable
    fun SaveableStateProvider(key: Any, content: @Composable () -> Unit)

    /**
     * Removes any state previously saved by the [SaveableStateProvider] for the given [key].
     */
    fun removeState(key: Any)
}
