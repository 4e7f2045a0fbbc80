package dev.ixrotix.composegl.ui.skin

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.layout.Padding
import dev.ixrotix.composegl.ui.text.TextStyle

/**
 * Reads a skin file: JSON, with `//` comments. At the top, a `"name"`, the `"defaults"` every style
 * resolves over, and the `"styles"` by name. A style gives any of
 *
 * - `"background"`: `"none"`, or `{ "fill", "corner", "border", "borderWidth", "padding" }`;
 * - `"textColour"` and `"tint"`, as `"#RRGGBB"` or `"#AARRGGBB"`;
 * - `"padding"`: a number for every edge, or `[horizontal, vertical]`;
 * - `"text"`: `{ "font", "size" }`, either of which left out is the defaults';
 * - `"contentOffset"`: `[x, y]`;
 *
 * and, for `"hovered"`, `"focused"`, `"pressed"` and `"disabled"`, a block of the same keys. Anything
 * else is an error, and every error names its line, column and key path.
 */
object SkinFormat {
    /** The [Skin] [text] describes; throws [IllegalArgumentException] naming where it is wrong. */
    fun read(text: String): Skin {
        // The whole file must be one object.
        val top = JsonReader(text).read().members("")
        for (member in top) if (member.key !in TopKeys) unknown(member, "", TopKeys)
        // Defaults are read with no state map, so a state block inside them is an error. Their
        // text starts from TextStyle.Default.
        val defaults = top.find("defaults")?.let { ResolvedStyle.plain.with(layer(it.value, "defaults", TextStyle.Default, null)) }
        // Each style's text block takes what it leaves out from the defaults' text, or from
        // TextStyle.Default when there are no defaults.
        val baseText = defaults?.textStyle ?: TextStyle.Default
        val styles = LinkedHashMap<String, Style>()
        top.find("styles")?.let { member ->
            for (entry in member.value.members("styles")) {
                val states = LinkedHashMap<WidgetState, StateStyle>()
                val base = layer(entry.value, childPath("styles", entry.key), baseText, states)
                styles[entry.key] = Style(base, states)
            }
        }
        val name = top.find("name")?.let { string(it.value, "name") } ?: ""
        return Skin(styles, defaults = defaults, name = name)
    }

    private val TopKeys = listOf("name", "defaults", "styles")
    private val LayerKeys = listOf("background", "textColour", "tint", "padding", "text", "contentOffset")
    /**
     * State keys are the enum names in lower case: Hovered is "hovered".
     */
    private val StateKeys = WidgetState.entries.associateBy { it.name.lowercase() }

    /** One layer at [path]; the state blocks inside it go into [states], or are errors when that is null. */
    private fun layer(node: JsonNode, path: String, text: TextStyle, states: MutableMap<WidgetState, StateStyle>?): StateStyle {
        var layer = StateStyle()
        val stateMembers = ArrayList<JsonMember>()
        for (member in node.members(path)) {
            val at = childPath(path, member.key)
            val value = member.value
            // The reader rejects a key given twice, so each field is set at most once per layer.
            layer = when (member.key) {
                "background" -> layer.copy(background = background(value, at))
                "textColour" -> layer.copy(textColour = colour(value, at))
                "tint" -> layer.copy(tint = colour(value, at))
                "padding" -> layer.copy(padding = padding(value, at))
                "text" -> layer.copy(textStyle = textStyle(value, at, text))
                "contentOffset" -> layer.copy(contentOffset = pair(value, at, "[x, y]").let { Offset(it.first, it.second) })
                else -> {
                    // Inside a state block states is null, so states cannot nest, and the error
                    // then lists only the layer keys.
                    if (member.key !in StateKeys || states == null) unknown(member, path, if (states == null) LayerKeys else LayerKeys + StateKeys.keys)
                    stateMembers += member
                    layer
                }
            }
        }
        // Read after the base, so what a state's text block leaves out comes from this style's text.
        if (states != null) for (member in stateMembers) {
            states[StateKeys.getValue(member.key)] = layer(member.value, childPath(path, member.key), layer.textStyle ?: text, null)
        }
        return layer
    }

    private fun background(node: JsonNode, path: String): SkinDrawable {
        // The only string accepted is "none". It gives Blank, which has no padding either.
        if (node is JsonNode.Str && node.text == "none") return SkinDrawable.Blank
        if (node !is JsonNode.Obj) wrong(node, path, "an object or \"none\"")
        var drawable = SkinDrawable()
        for (member in node.members) {
            val at = childPath(path, member.key)
            // corner and borderWidth must be at least 0. Keys left out keep SkinDrawable's
            // defaults, such as a border width of 1.
            drawable = when (member.key) {
                "fill" -> drawable.copy(fill = colour(member.value, at))
                "corner" -> drawable.copy(corner = number(member.value, at, 0f))
                "border" -> drawable.copy(border = colour(member.value, at))
                "borderWidth" -> drawable.copy(borderWidth = number(member.value, at, 0f))
                "padding" -> drawable.copy(padding = padding(member.value, at))
                else -> unknown(member, path, BackgroundKeys)
            }
        }
        return drawable
    }

    private val BackgroundKeys = listOf("fill", "corner", "border", "borderWidth", "padding")

    /** A `text` block: what it leaves out comes from [base]. */
    private fun textStyle(node: JsonNode, path: String, base: TextStyle): TextStyle {
        var size = base.size
        var font = base.font
        for (member in node.members(path)) {
            val at = childPath(path, member.key)
            // A size must be above 0: the number read is at least 0, and exactly 0 is then
            // rejected.
            when (member.key) {
                "font" -> font = string(member.value, at)
                "size" -> size = number(member.value, at, 0f).also { if (it == 0f) wrong(member.value, at, "a size above 0") }
                else -> unknown(member, path, listOf("font", "size"))
            }
        }
        return TextStyle(size = size, font = font)
    }

    /**
     * A single number must be at least 0 and pads every edge. A pair is checked for negatives
     * after it is read, so its error points at the whole list.
     */
    private fun padding(node: JsonNode, path: String): Padding = when (node) {
        is JsonNode.Num -> Padding.all(number(node, path, 0f))
        is JsonNode.Arr -> {
            val (h, v) = pair(node, path, "[horizontal, vertical]")
            if (h < 0f || v < 0f) wrong(node, path, "padding that is not negative")
            Padding.symmetric(h, v)
        }
        else -> wrong(node, path, "a number or [horizontal, vertical]")
    }

    private fun pair(node: JsonNode, path: String, shape: String): Pair<Float, Float> {
        // Exactly two items, both numbers. They are read with no lower bound and the caller checks
        // the range, so contentOffset may be negative.
        if (node !is JsonNode.Arr || node.items.size != 2 || node.items.any { it !is JsonNode.Num }) wrong(node, path, shape)
        return number(node.items[0], path, null) to number(node.items[1], path, null)
    }

    private fun number(node: JsonNode, path: String, least: Float?): Float {
        if (node !is JsonNode.Num) wrong(node, path, "a number")
        // JSON numbers are read as Double and narrowed to Float here.
        val value = node.value.toFloat()
        // The bound is shown as a whole number: 0f reads "no less than 0".
        if (least != null && value < least) wrong(node, path, "a number no less than ${least.toInt()}")
        return value
    }

    private fun colour(node: JsonNode, path: String): Colour {
        if (node !is JsonNode.Str) wrong(node, path, "a colour such as \"#RRGGBB\"")
        return try {
            Colour.parse(node.text)
        } catch (e: IllegalArgumentException) {
            // Colour.parse's own message is kept, with this value's line, column and path put in
            // front.
            skinError(node.line, node.column, path, e.message ?: "not a colour")
        }
    }

    private fun string(node: JsonNode, path: String): String =
        (node as? JsonNode.Str)?.text ?: wrong(node, path, "a string")

    private fun JsonNode.members(path: String): List<JsonMember> =
        (this as? JsonNode.Obj)?.members ?: wrong(this, path, "an object")

    private fun List<JsonMember>.find(key: String): JsonMember? = firstOrNull { it.key == key }

    private fun wrong(node: JsonNode, path: String, expected: String): Nothing =
        skinError(node.line, node.column, path, "expected $expected, found ${node.describe()}")

    private fun unknown(member: JsonMember, path: String, known: Collection<String>): Nothing =
        skinError(member.line, member.column, childPath(path, member.key), "unknown key \"${member.key}\"; known here: ${known.joinToString()}")
}
