package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The registry [rememberSaveable] talks to, or null when no [SaveableStateHolder] provides one:
 * then values are only remembered.
 */
val LocalSaveableStateRegistry = staticCompositionLocalOf<SaveableStateRegistry?> { null }

/**
 * What [rememberSaveable] saves: the [value] and the [inputs] it was computed for, so a value
 * saved for other inputs is not restored.
 */
internal class Saved(val value: Any, val inputs: Array<out Any>)

/**
 * The saved state of one [SaveableStateHolder] key: hands [restored] values back by key, each
 * once, and collects the values of the registered providers when the key is saved.
 */
class SaveableStateRegistry(restored: Map<String, List<Any?>>?) {
    /**
     * Copied into fresh mutable lists, so consuming values never changes the map passed in.
     */
    private val restored = restored.orEmpty().mapValuesTo(hashMapOf()) { it.value.toMutableList() }
    private val providers = hashMapOf<String, MutableList<() -> Any?>>()

    /** A provider's registration; [unregister] leaves its value out of later saves. */
    fun interface Entry {
        fun unregister()
    }

    /**
     * Takes the first value restored under [key], or null when none is left. Several values under
     * one key come back in the order they were saved.
     */
    fun consumeRestored(key: String): Any? {
        val values = restored[key] ?: return null
        // Taken from the front, so values come back in save order. An emptied key is dropped and
        // is not carried into the next save.
        val value = values.removeAt(0)
        if (values.isEmpty()) restored.remove(key)
        return value
    }

    /** Registers [provider] to give the value saved under [key] when [performSave] runs. */
    fun registerProvider(key: String, provider: () -> Any?): Entry {
        // Several providers may share a key; their values are saved as one list, in registration
        // order.
        providers.getOrPut(key) { mutableListOf() }.add(provider)
        return Entry {
            // Unregistering twice, or after the key is gone, does nothing more.
            val list = providers[key] ?: return@Entry
            list.remove(provider)
            if (list.isEmpty()) providers.remove(key)
        }
    }

    /**
     * Collects the value of every registered provider by key. Restored values nobody consumed are
     * kept under keys no provider holds, so content not shown this time keeps its state for the next.
     */
    fun performSave(): Map<String, List<Any?>> {
        // Leftover restored values come first. A key any provider holds is overwritten, so its
        // unconsumed restored values are dropped.
        val state = HashMap<String, List<Any?>>(restored)
        for ((key, list) in providers) {
            state[key] = list.map { it() }
        }
        return state
    }
}
