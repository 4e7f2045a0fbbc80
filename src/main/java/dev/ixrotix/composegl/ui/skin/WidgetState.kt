package dev.ixrotix.composegl.ui.skin

/**
 * A state a widget can be in, each with its own block in a skin style. They are declared in the order
 * [Style.resolve] layers them, so a later one wins where two give the same field: focus shows over a
 * hover, a press over both, and a disabled widget looks disabled whatever else is true of it.
 */
enum class WidgetState {
    /**
     * Reordering these entries changes which state wins a field in Style.resolve.
     */
    Hovered,
    Focused,
    Pressed,
    Disabled,
}
