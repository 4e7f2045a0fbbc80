package dev.ixrotix.composegl.ui.skin

/** A key of a [JsonNode.Obj], with the line and column the key starts at. */
internal class JsonMember(val key: String, val line: Int, val column: Int, val value: JsonNode)

/** A value read from JSON text, with the line and column (both from 1) where it starts. */
internal sealed class JsonNode(val line: Int, val column: Int) {
    class Obj(line: Int, column: Int, val members: List<JsonMember>) : JsonNode(line, column)
    class Arr(line: Int, column: Int, val items: List<JsonNode>) : JsonNode(line, column)
    class Str(line: Int, column: Int, val text: String) : JsonNode(line, column)
    class Num(line: Int, column: Int, val value: Double) : JsonNode(line, column)

    /** `true`, `false` or `null`. */
    class Word(line: Int, column: Int, val word: String) : JsonNode(line, column)

    /** What this is, as an error message names it: `"a list"`, `"the number 3"`, … */
    fun describe(): String = when (this) {
        is Obj -> "an object"
        is Arr -> "a list"
        is Str -> "the string \"$text\""
        is Num -> "the number ${value.toString().removeSuffix(".0")}"
        is Word -> word
    }
}

/** Throws the [IllegalArgumentException] every skin error is: the place first, then the [path] of keys to it. */
internal fun skinError(line: Int, column: Int, path: String, message: String): Nothing =
    throw IllegalArgumentException("line $line, column $column${if (path.isEmpty()) "" else " at $path"}: $message")

/** [path] extended by [key]: `styles.button`, or `styles["button.primary"]` for a key that is not a plain word. */
internal fun childPath(path: String, key: String): String = when {
    // A key that is not a plain word is quoted in brackets, even at the top: "button.primary"
    // under styles gives styles["button.primary"].
    !Plain.matches(key) -> "$path[\"$key\"]"
    path.isEmpty() -> key
    else -> "$path.$key"
}

private val Plain = Regex("[A-Za-z_][A-Za-z0-9_]*")
/**
 * JSON's number grammar: no leading +, no leading zeros, and digits on both sides of a point.
 * matchAt anchors at pos, so "012" reads only 0, and the rest then fails the next ',' check.
 */
private val Number = Regex("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")

/**
 * Reads JSON text that may hold `//` comments, running to the end of their line, wherever blank space
 * may go. Otherwise it is plain JSON: no trailing commas, no unquoted keys, and a key once per object.
 */
internal class JsonReader(private val text: String) {
    private var pos = 0
    private var line = 1
    // Index just after the last newline; column counts from it, starting at 1.
    private var lineStart = 0

    /** The one value [text] holds. */
    fun read(): JsonNode {
        val value = value("")
        blank()
        // Blank space and comments may follow the value; anything else is an error.
        if (pos < text.length) fail("", "more text after the end of the value")
        return value
    }

    private val column get() = pos - lineStart + 1

    private fun fail(path: String, message: String): Nothing = skinError(line, column, path, message)

    /** Skips spaces, line breaks and comments, counting lines. */
    private fun blank() {
        while (pos < text.length) {
            when (text[pos]) {
                ' ', '\t', '\r' -> pos++
                '\n' -> { pos++; line++; lineStart = pos }
                '/' -> if (text.startsWith("//", pos)) {
                    // Stops before the newline, so the '\n' branch still counts the line.
                    while (pos < text.length && text[pos] != '\n') pos++
                } else fail("", "a comment starts with //")
                else -> return
            }
        }
    }

    private fun value(path: String): JsonNode {
        blank()
        if (pos >= text.length) fail(path, "the text ends where a value should be")
        val c = text[pos]
        return when {
            c == '{' -> obj(path)
            c == '[' -> arr(path)
            c == '"' -> JsonNode.Str(line, column, string(path))
            c == '-' || c in '0'..'9' -> number(path)
            // Any letter starts a word. word rejects all but true, false and null, so a bare name
            // gets a message about quotes.
            c.isLetter() -> word(path)
            else -> fail(path, "'$c' cannot start a value")
        }
    }

    private fun obj(path: String): JsonNode.Obj {
        // Built before moving past the brace, so its line and column are the brace's. Members are
        // filled through the list it was given.
        val node = JsonNode.Obj(line, column, ArrayList())
        val members = node.members as ArrayList
        pos++
        blank()
        if (take('}')) return node
        while (true) {
            blank()
            if (pos >= text.length || text[pos] != '"') fail(path, "expected a key in quotes")
            // Taken before string moves pos, so errors about the key point at its opening quote.
            val keyLine = line
            val keyColumn = column
            val key = string(path)
            val childPath = childPath(path, key)
            // Checked before the value is read, so the error points at the second copy of the key.
            if (members.any { it.key == key }) skinError(keyLine, keyColumn, childPath, "the key \"$key\" is given twice")
            blank()
            if (!take(':')) fail(childPath, "expected ':' after the key")
            members += JsonMember(key, keyLine, keyColumn, value(childPath))
            blank()
            if (take('}')) return node
            if (!take(',')) fail(path, "expected ',' or '}'")
        }
    }

    private fun arr(path: String): JsonNode.Arr {
        val node = JsonNode.Arr(line, column, ArrayList())
        val items = node.items as ArrayList
        pos++
        blank()
        if (take(']')) return node
        while (true) {
            // Each item's path carries its index, such as padding[1].
            items += value("$path[${items.size}]")
            blank()
            if (take(']')) return node
            if (!take(',')) fail(path, "expected ',' or ']'")
        }
    }

    /** The string starting at the quote under [pos], unescaped. */
    private fun string(path: String): String {
        val out = StringBuilder()
        pos++
        while (true) {
            if (pos >= text.length) fail(path, "the text ends inside a string")
            val c = text[pos]
            when {
                c == '"' -> { pos++; return out.toString() }
                // Characters below space, tab and newline among them, must be escaped. A string
                // never spans lines, so no line counting is needed here.
                c < ' ' -> fail(path, "a string cannot hold a line break or control character")
                c != '\\' -> { out.append(c); pos++ }
                else -> {
                    val escaped = text.getOrNull(pos + 1)
                    when (escaped) {
                        '"', '\\', '/' -> out.append(escaped)
                        'b' -> out.append('\b')
                        'f' -> out.append('\u000C')
                        'n' -> out.append('\n')
                        'r' -> out.append('\r')
                        't' -> out.append('\t')
                        'u' -> {
                            // Up to four characters. Near the end of the text fewer are taken, and
                            // the length check rejects them.
                            val hex = text.substring(pos + 2, minOf(pos + 6, text.length))
                            val code = hex.takeIf { it.length == 4 }?.toIntOrNull(16) ?: fail(path, "\\u needs four hex digits")
                            out.append(code.toChar())
                            // These 4 and the 2 below step over the backslash, the u and the four
                            // digits; every other escape is two characters.
                            pos += 4
                        }
                        else -> fail(path, "\\$escaped is not an escape")
                    }
                    pos += 2
                }
            }
        }
    }

    private fun number(path: String): JsonNode.Num {
        val match = Number.matchAt(text, pos) ?: fail(path, "not a number")
        // The position is taken before pos moves past the number.
        val node = JsonNode.Num(line, column, match.value.toDouble())
        pos += match.value.length
        return node
    }

    private fun word(path: String): JsonNode.Word {
        val start = pos
        // Kept because column moves with pos, so errors point at the word's start.
        val startColumn = column
        // Letters and digits are taken together, so "true1" is read whole and rejected rather than
        // split.
        while (pos < text.length && text[pos].isLetterOrDigit()) pos++
        val word = text.substring(start, pos)
        if (word != "true" && word != "false" && word != "null") {
            skinError(line, startColumn, path, "'$word' is not a value: strings are written in quotes")
        }
        return JsonNode.Word(line, startColumn, word)
    }

    private fun take(c: Char): Boolean {
        if (pos < text.length && text[pos] == c) { pos++; return true }
        return false
    }
}
