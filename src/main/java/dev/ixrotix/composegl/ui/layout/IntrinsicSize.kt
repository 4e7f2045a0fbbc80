package dev.ixrotix.composegl.ui.layout

/** Which intrinsic size, minimum or maximum, is asked for. */
public enum class IntrinsicSize { Min, Max }
