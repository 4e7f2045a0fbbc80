package dev.ixrotix.composegl.ui.backend

/** Haptic feedback kinds with their duration and strength. */
public enum class Haptic(public val durationMillis: Int, public val strength: Float) {
    /**
     * Duration is in milliseconds and strength runs from 0 to 1; HeavyTap and Failure use full
     * strength.
     */
    LightTap(40, 0.35f),
    MediumTap(60, 0.60f),
    HeavyTap(90, 1.0f),
    Tick(20, 0.25f),
    Success(80, 0.5f),
    Warning(120, 0.7f),
    Failure(180, 1.0f),
}
