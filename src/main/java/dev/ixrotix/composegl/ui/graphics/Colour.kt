/*
 * Holds a colour as one packed Int, reads each channel back by shifting and masking, and builds
 * colours from channel values or from hex text.
 */
package dev.ixrotix.composegl.ui.graphics

/** A colour packed as 0xAARRGGBB. */
@JvmInline
value class Colour(val argb: Int) {
    /** Alpha, 0 to 255. */
    val alpha: Int get() = argb ushr 24
    /**
     * The mask drops the sign bits that shr copies in when alpha is 128 or more; alpha itself uses
     * ushr and needs no mask.
     */
    val red: Int get() = (argb shr 16) and 0xFF
    val green: Int get() = (argb shr 8) and 0xFF
    val blue: Int get() = argb and 0xFF

    /** Alpha, 0 to 1. */
    val alphaFraction: Float get() = alpha / 255f

    val isTransparent: Boolean get() = alpha == 0

    /** This colour with its alpha multiplied by [fraction]. */
    fun scaleAlpha(fraction: Float): Colour {
        // Rounds to nearest: alpha 255 at fraction 0.5 gives 127.5 + 0.5, so 128 rather than 127.
        val a = (alpha * fraction.coerceIn(0f, 1f) + 0.5f).toInt()
        return Colour((a shl 24) or (argb and 0xFFFFFF))
    }

    override fun toString(): String = "#%08X".format(argb)

    companion object {
        val white = Colour(-1)
        val black = Colour(0xFF000000.toInt())
        val transparent = Colour(0)

        fun of(red: Int, green: Int, blue: Int, alpha: Int = 255) =
            Colour((alpha shl 24) or (red shl 16) or (green shl 8) or blue)

        /** Reads `#RRGGBB` or `#AARRGGBB`, as skin files write colours. */
        fun parse(text: String): Colour {
            val digits = text.removePrefix("#")
            require(text.startsWith("#") && (digits.length == 6 || digits.length == 8) &&
                digits.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
                "'$text' is not a colour: write #RRGGBB or #AARRGGBB"
            }
            // Parsed as a Long because eight hex digits can exceed Int's range; toInt then keeps
            // the low 32 bits.
            val value = digits.toLong(16).toInt()
            // Six digits mean opaque, so "#336699" becomes 0xFF336699.
            return Colour(if (digits.length == 6) value or (0xFF shl 24) else value)
        }
    }
}
