package dev.ixrotix.composegl.ui.skin

/**
 * A named style as a skin declares it: a [base] layer, and a layer for each [WidgetState] it styles
 * differently. [resolve] folds it into the [ResolvedStyle] a widget draws with.
 */
data class Style(
    val base: StateStyle = StateStyle(),
    val states: Map<WidgetState, StateStyle> = emptyMap(),
) {
    /**
     * [defaults] with the [base] laid over them, then the layer of each of [states] this style has, in
     * [WidgetState]'s order, so a later state wins a field two of them give.
     */
    fun resolve(states: Set<WidgetState>, defaults: ResolvedStyle): ResolvedStyle {
        // The base always applies, even when no state is set.
        var resolved = defaults.with(base)
        // Walking the enum's entries instead of the given set fixes the order, so the set's own
        // order never decides which state wins a field.
        for (state in WidgetState.entries) if (state in states) resolved = resolved.with(this.states[state])
        return resolved
    }

    /** This style with [over] layered on top: field by field, in the base and in each state's layer. */
    fun mergedWith(over: Style): Style {
        val merged = states.toMutableMap()
        // A state both styles give merges field by field, with [over] winning; a state only [over]
        // gives is taken whole.
        for ((state, layer) in over.states) merged[state] = merged[state]?.mergedWith(layer) ?: layer
        return Style(base.mergedWith(over.base), merged)
    }
}
