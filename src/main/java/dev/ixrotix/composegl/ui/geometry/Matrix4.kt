package dev.ixrotix.composegl.ui.geometry

/** A 4×4 transform, column-major as a GPU reads it. */
class Matrix4(val values: FloatArray)
