package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember

internal class SaveableStateHolderImpl : SaveableStateHolder {
    // keys whose state is dropped instead of saved when their provider leaves the composition
    private val forgetOnLeave = hashSetOf<Any>()

    /**
     * States saved for keys whose providers have left the composition.
     */
    private val saved = hashMapOf<Any, Map<String, List<Any?>>>()

    /**
     * Registries of the providers currently in the composition, by key.
     */
    private val showing = hashMapOf<Any, SaveableStateRegistry?>()

    @Composable
    override fun SaveableStateProvider(key: Any, content: @Composable () -> Unit) {
        // Keying by the holder key gives each key its own remembered registry, so switching keys
        // never reuses another key's state.
        androidx.compose.runtime.key(key) {
            val registry = remember {
                SaveableStateRegistry(saved[key])
            }
            CompositionLocalProvider(LocalSaveableStateRegistry provides registry, content)
            // Runs once per key instance; the check rejects the same key showing in two places,
            // since both would save under one slot.
            DisposableEffect(Unit) {
                check(!showing.containsKey(key)) {
                    "the saveable key $key is already showing somewhere else"
                }
                // Saved state is now owned by the live registry; keeping it would let it be
                // restored twice.
                saved.remove(key) // in case restored -> shown again
                showing[key] = registry
                onDispose {
                    // Only clears the map if it still points at this registry, so a later provider
                    // for the key is not removed.
                    if (showing[key] == registry) {
                        showing.remove(key)
                    }
                    // A key marked by removeState while showing is dropped here once, and the mark
                    // is consumed.
                    if (!forgetOnLeave.remove(key)) {
                        val state = registry.performSave()
                        // Empty states are not stored, so nothing accumulates for keys with no
                        // saveable values.
                        if (state.isNotEmpty()) {
                            saved[key] = state
                        }
                    }
                }
            }
        }
    }

    override fun removeState(key: Any) {
        if (showing.containsKey(key)) {
            forgetOnLeave.add(key)
        } else {
            saved.remove(key)
        }
    }
}
