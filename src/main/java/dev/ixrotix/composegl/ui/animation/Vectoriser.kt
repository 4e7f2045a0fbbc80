package dev.ixrotix.composegl.ui.animation

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.graphics.Colour

/**
 * Reads a value off as [size] float channels, and builds the value back from them, so that an
 * animation can move each channel on its own.
 */
interface Vectoriser<T> {
    /** How many channels a value has. */
    val size: Int

    /** Writes [value]'s channels into the first [size] slots of [into]. */
    fun toVector(value: T, into: FloatArray)

    /** Builds the value the first [size] slots of [vector] describe. */
    fun fromVector(vector: FloatArray): T
}

/** A float as its one channel. */
object FloatVectoriser : Vectoriser<Float> {
    override val size: Int get() = 1

    override fun toVector(value: Float, into: FloatArray) {
        into[0] = value
    }

    override fun fromVector(vector: FloatArray): Float = vector[0]
}

/**
 * A colour as its alpha, red, green and blue, 0 to 255 each. Channels a spring carries past either
 * end are held to that range when the colour is rebuilt.
 */
object ColourVectoriser : Vectoriser<Colour> {
    override val size: Int get() = 4

    override fun toVector(value: Colour, into: FloatArray) {
        into[0] = value.alpha.toFloat()
        into[1] = value.red.toFloat()
        into[2] = value.green.toFloat()
        into[3] = value.blue.toFloat()
    }

    /**
     * Alpha sits first in the vector but is passed last here.
     */
    override fun fromVector(vector: FloatArray): Colour =
        Colour.of(channel(vector[1]), channel(vector[2]), channel(vector[3]), channel(vector[0]))

    /**
     * Rounds to the nearest integer and then clamps: 127.6 gives 128, −0.7 gives 0, and 300.2
     * gives 255.
     */
    private fun channel(value: Float): Int = (value + 0.5f).toInt().coerceIn(0, 255)
}

/** An offset as its x and y. */
object OffsetVectoriser : Vectoriser<Offset> {
    override val size: Int get() = 2

    override fun toVector(value: Offset, into: FloatArray) {
        into[0] = value.x
        into[1] = value.y
    }

    override fun fromVector(vector: FloatArray): Offset = Offset(vector[0], vector[1])
}

/** A size as its width and height; a spring that overshoots below zero leaves them at zero. */
object SizeVectoriser : Vectoriser<Size> {
    override val size: Int get() = 2

    override fun toVector(value: Size, into: FloatArray) {
        into[0] = value.width
        into[1] = value.height
    }

    override fun fromVector(vector: FloatArray): Size =
        Size(vector[0].coerceAtLeast(0f), vector[1].coerceAtLeast(0f))
}
