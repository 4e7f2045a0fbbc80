package dev.ixrotix.composegl.ui.geometry

/** A 4×4 transform, column-major as a GPU reads it. */
class Matrix4(val values: FloatArray = identity()) {
    init {
        require(values.size == 16) { "a Matrix4 has 16 values, not ${values.size}" }
    }

    override fun equals(other: Any?) = other is Matrix4 && values.contentEquals(other.values)
    override fun hashCode() = values.contentHashCode()

    companion object {
        fun identity() = FloatArray(16) { if (it % 5 == 0) 1f else 0f }
    }
}
