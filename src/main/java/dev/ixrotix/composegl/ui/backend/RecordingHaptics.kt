/*
 * Stores each requested haptic in call order for tests to inspect.
 */
package dev.ixrotix.composegl.ui.backend

/** Records haptic requests without triggering hardware feedback. */
public class RecordingHaptics : Haptics {
    private val requests = mutableListOf<Haptic>()
    /**
     * Returns a copy, so later requests leave an earlier snapshot unchanged.
     */
    public val performed: List<Haptic> get() = requests.toList()

    override fun perform(haptic: Haptic) {
        requests += haptic
    }

    public fun clear() = requests.clear()
}
