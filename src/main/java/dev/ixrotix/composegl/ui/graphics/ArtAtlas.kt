package dev.ixrotix.composegl.ui.graphics

/**
 * A set of frames looked up by name: three explosion frames are `explosion_0`, `_1` and `_2`,
 * not slots in a list.
 */
interface ArtAtlas {
    /** [name]'s frame, or null for a name that isn't there. */
    fun region(name: String): TextureHandle?

    /** Every frame's name. */
    val names: Set<String>

    companion object {
        // MapAtlas is the atlas built here, so every name it lists has a frame.
        fun of(regions: Map<String, TextureHandle>): ArtAtlas = MapAtlas(regions)
    }
}

/**
 * The frames named [prefix] followed by a number, in number order: `frames("explosion_")` is
 * `explosion_0`, `explosion_1`, …
 *
 * Leading zeros in the number are ignored, and a name with anything besides digits after the
 * prefix is left out.
 *
 * @throws IllegalArgumentException if no name is the prefix followed by a number, or two names
 *   stand for the same number.
 */
fun ArtAtlas.frames(prefix: String): List<TextureHandle> {
    // Collected as name-to-number pairs so the duplicate check can report both spellings and
    // sorting can use the number, not the text.
    val numbered = names
        .mapNotNull { name ->
            if (!name.startsWith(prefix)) return@mapNotNull null
            val digits = name.substring(prefix.length)
            // A name carrying more than its number — `explosion_2_beach` — is not part of the run.
            if (digits.isEmpty() || !digits.all { it in '0'..'9' }) return@mapNotNull null
            // Leading zeros are stripped first, so `007` parses as 7; digits too long for a Long
            // drop the name rather than fail.
            name to (digits.trimStart('0').ifEmpty { "0" }.toLongOrNull() ?: return@mapNotNull null)
        }
        // The same number written two ways (`_1` and `_01`) is one frame named twice.
        .also { pairs ->
            pairs.groupBy { it.second }.values.firstOrNull { it.size > 1 }?.let { duplicates ->
                throw IllegalArgumentException(
                    "${duplicates.map { it.first }.sorted()} are the same frame of \"$prefix\"; keep one of them",
                )
            }
        }
    // The error lists every name held, so a mistyped prefix shows up next to the names that exist.
    if (numbered.isEmpty()) throw IllegalArgumentException(
        "no frames called \"$prefix\" followed by a number in the atlas; it holds ${names.sorted().joinToString(prefix = "[", postfix = "]")}",
    )
    // Sorting by number keeps `_10` after `_9`, where sorting by text would put it after `_1`.
    return numbered.sortedBy { it.second }.map { (name, _) -> region(name) ?: error("\"$name\" went missing") }
}
