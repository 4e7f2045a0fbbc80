package dev.ixrotix.composegl.ui.skin

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.layout.Padding
import dev.ixrotix.composegl.ui.text.TextStyle

/**
 * One layer of a [Style]: its base, or what one [WidgetState] changes. Every field is sparse, and null
 * leaves the layer below showing (see [ResolvedStyle.with]).
 */
data class StateStyle(
    /** The whole drawable; [SkinDrawable.Blank] for a skin's `"none"`, which is not the same as null. */
    val background: SkinDrawable? = null,
    val textColour: Colour? = null,
    val tint: Colour? = null,
    val padding: Padding? = null,
    val textStyle: TextStyle? = null,
    val contentOffset: Offset? = null,
) {
    /** This layer with each field [over] gives put in place of this one's. */
    internal fun mergedWith(over: StateStyle): StateStyle = StateStyle(
        background = over.background ?: background,
        textColour = over.textColour ?: textColour,
        tint = over.tint ?: tint,
        padding = over.padding ?: padding,
        textStyle = over.textStyle ?: textStyle,
        contentOffset = over.contentOffset ?: contentOffset,
    )
}
