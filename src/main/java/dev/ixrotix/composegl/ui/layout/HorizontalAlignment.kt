package dev.ixrotix.composegl.ui.layout

/** Where loose content sits along a horizontal axis. */
public enum class HorizontalAlignment { Start, Centre, End }
