package dev.ixrotix.composegl.ui.layout

/**
 * Which of the four intrinsic questions is being asked — width or height, minimum or maximum.
 */
internal enum class Intrinsic(val width: Boolean, val max: Boolean) {
    /**
     * Each entry records both axis and extreme, so a caller can test the flags rather than the
     * entry.
     */
    MinWidth(width = true, max = false),
    MaxWidth(width = true, max = true),
    MinHeight(width = false, max = false),
    MaxHeight(width = false, max = true),
    ;

    companion object {
        /**
         * Any size other than Max maps to the minimum question.
         */
        fun width(size: IntrinsicSize): Intrinsic = if (size == IntrinsicSize.Max) MaxWidth else MinWidth
        fun height(size: IntrinsicSize): Intrinsic = if (size == IntrinsicSize.Max) MaxHeight else MinHeight
    }
}
