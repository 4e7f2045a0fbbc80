package dev.ixrotix.composegl.ui.text

/** How text is set: the font by name, its size, the distance between lines and how it is cut short. */
data class TextStyle(
    val size: Float = 16f,
    /** Distance between consecutive baselines; 1.25 times the size unless given. */
    val lineHeight: Float = size * 1.25f,
    /** The most lines shown, or 0 for no limit. */
    val maxLines: Int = 0,
    /** Appended to the last kept line when [maxLines] cuts the text short. */
    val ellipsis: String = "…",
    /** The font's name, as the backend's [FontProvider] knows it. */
    val font: String = "default",
) {
    companion object {
        val Default = TextStyle()
    }
}
