package dev.ixrotix.composegl.ui.skin

import dev.ixrotix.composegl.ui.graphics.ArtAtlas
import dev.ixrotix.composegl.ui.text.FontProvider

/**
 * The skin: style definitions, plus what they draw with (an optional [FontProvider] and [ArtAtlas]).
 * Named [styles] the widgets reference (`"primary"`, `"danger"`, …) fall back along their dot-hierarchy, and
 * [defaults] are used when nothing styles an aspect ([ResolvedStyle.plain] when null).
 * Layer overrides with [overriddenWith].
 */
class Skin(
    val styles: Map<String, Style> = emptyMap(),
    /** Font bundles text draws with, or null. */
    val fonts: FontProvider? = null,
    /** The art bank styles resolve their sources against, or null. */
    val art: ArtAtlas? = null,
    /** The defaults a resolve falls back to, or null for [ResolvedStyle.plain]. */
    val defaults: ResolvedStyle? = null,
    /** The skin's name, or empty for an unnamed skin. */
    val name: String = "",
) {
    /**
     * The [Style] for a [name] (dot-separated, e.g. `"primary.small"`): the longest dot-prefix of it declared in [styles], or empty if
     * none matches. So `"danger.large"` falls back to `"danger"`.
     */
    fun style(name: String): Style {
        styles[name]?.let { return it }
        // Only reached when the exact name is not declared; each pass drops the last dot segment,
        // so "a.b.c" tries "a.b" and then "a".
        var candidate = name
        while (true) {
            val cut = candidate.lastIndexOf('.')
            // A cut at zero (leading dot) or no dot at all stops the search, so a bare prefix of
            // "" is never looked up and an unmatched name yields the empty style.
            if (cut <= 0) return empty
            candidate = candidate.substring(0, cut)
            styles[candidate]?.let { return it }
        }
    }

    /** Whether [styles] declares a style under exactly [name]. */
    fun has(name: String): Boolean = styles.containsKey(name)

    /** Resolve [name] for [states] against this skin's [defaults]. */
    fun resolve(name: String, states: Set<WidgetState> = emptySet()): ResolvedStyle =
        style(name).resolve(states, defaults ?: ResolvedStyle.plain)

    /** The skin an [overrides] skin produces over this one by layering [Skin.styles] (per name) over these; other fields from [overrides] unless null or empty. */
    fun overriddenWith(overrides: Skin): Skin {
        // An overrides skin that changes nothing returns this same instance, with no map copy.
        if (overrides.styles.isEmpty() && overrides.fonts == null && overrides.art == null && overrides.defaults == null && overrides.name.isEmpty()) return this
        val merged = styles.toMutableMap()
        // A name present in both is merged with the override applied over the existing style; a
        // new name is added as given.
        for ((name, style) in overrides.styles) merged[name] = merged[name]?.mergedWith(style) ?: style
        // Only an empty override name keeps this skin's name; other fields keep this skin's value
        // only when the override's is null.
        return Skin(merged, overrides.fonts ?: fonts, overrides.art ?: art, overrides.defaults ?: defaults, overrides.name.ifEmpty { name })
    }

    override fun toString(): String = "Skin(${name.ifEmpty { "unnamed" }}, ${styles.size} styles)"

    companion object {
        /** The empty style: the fallback when no style (nor dot-prefix parent) matched a name. */
        val empty: Style = Style()

        /** An empty skin (no styles, no fonts/art/defaults). */
        val nothing: Skin = Skin()

        /** The framework's default skin, read lazily. */
        val default: Skin by lazy { SkinFormat.read(DEFAULT_SKIN_JSON) }

        /** The high-contrast skin, read lazily. */
        val highContrast: Skin by lazy { SkinFormat.read(HIGH_CONTRAST_SKIN_JSON) }
    }
}
