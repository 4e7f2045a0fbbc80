/*
 * Keeps one value from rememberSaveable registered with a registry under a key, so a save yields
 * Saved of its current value and inputs. Registration starts in onRemembered, moves when update
 * sees a new registry or key, and ends when the holder is forgotten or abandoned.
 */
package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.RememberObserver

internal class SaveableHolder<T : Any>(
    private var registry: SaveableStateRegistry?,
    private var key: String,
    var value: T,
    var inputs: Array<out Any>
) : RememberObserver {
    private var entry: SaveableStateRegistry.Entry? = null
    /**
     * Reads the fields when the save runs, so later updates are saved without registering again.
     */
    private val provider = { Saved(value, inputs) }

    fun update(registry: SaveableStateRegistry?, key: String, value: T, inputs: Array<out Any>) {
        this.value = value
        this.inputs = inputs
        // only need to re-register if the registry or the key has changed
        if (this.registry != registry || this.key != key) {
            entry?.unregister()
            this.registry = registry
            this.key = key
            register()
        }
    }

    private fun register() {
        entry = registry?.registerProvider(key, provider)
    }

    override fun onRemembered() {
        register()
    }

    override fun onForgotten() {
        entry?.unregister()
        entry = null
    }

    override fun onAbandoned() {
        onForgotten()
    }
}
