package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.remember

/**
 * Remembers the value produced by [init] and registers it with the current
 * [SaveableStateRegistry], so that a previously saved value is restored instead of being
 * recomputed. Without a registry it behaves like [remember].
 *
 * ```
 * // when [source] changes, [value] restarts from scratch
 * val value = rememberSaveable(source) { mutableStateOf(0) }
 * // provide an explicit [key] for usage inside of loops
 * users.forEach {
 *     rememberSaveable(key = it.id) { mutableStateOf(0) }
 * }
 * ```
 *
 * @param inputs A set of inputs which reset the state when any of them changes. A restored value
 * is only used if it was saved with equal inputs.
 * @param key The key used to save and restore the value. When null or empty the current composite
 * key hash is used.
 * @param init A factory function for [T] to be called if no matching value was restored.
 */
@Composable
fun <T : Any> rememberSaveable(
    vararg inputs: Any,
    key: String? = null,
    init: () -> T,
): T {
    // use current composite key as a key by default
    @Suppress("NAME_SHADOWING")
    val key = if (key.isNullOrEmpty()) currentCompositeKeyHashCode.toString() else key
    // A null registry skips both restore and registration, so the value lives only as long as this
    // composition.
    val registry = LocalSaveableStateRegistry.current
    val holder = remember {
        // The restored entry is consumed even when its inputs differ, so a stale value is
        // discarded rather than restored later.
        val restored = (registry?.consumeRestored(key) as? Saved)
            ?.takeIf { it.inputs.contentEquals(inputs) }
            ?.value
        // compute the initial state if we didn't restore
        SaveableHolder(registry, key, restored ?: init(), inputs)
    }
    // we should never change the state that we returned in a single composition. even if we
    // are only going to use the new one on a next composition. that's what happens if you pass
    // updated inputs into this function.
    val value =
        if (holder.inputs.contentEquals(inputs)) holder.value else init() // recompute if not equal
    // Registration waits for a successful commit; an abandoned composition never registers a
    // provider for the value it computed.
    SideEffect {
        holder.update(registry, key, value, inputs)
    }
    // prevent warnings about unchecked types
    @Suppress("UNCHECKED_CAST")
    return value as T
}
