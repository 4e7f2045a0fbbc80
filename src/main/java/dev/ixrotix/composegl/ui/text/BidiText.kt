package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.layout.LayoutDirection

/**
 * [text]'s bidirectional levels, resolved from the [bidiClassOf] classes by the implicit rules of
 * the Unicode bidi algorithm (no explicit embeddings), each paragraph at [direction]'s base level.
 */
public class BidiText(private val text: String, direction: LayoutDirection) {
    /**
     * 0 for Ltr and 1 for Rtl; every `% 2 == 1` test below reads the direction from this.
     */
    private val base = if (direction == LayoutDirection.Rtl) 1 else 0

    /** True when no character needs right-to-left layout, so plain left-to-right runs suffice. */
    public val allLeftToRight: Boolean = text.readsLeftToRight(direction)

    /** Each UTF-16 unit's class as read; a surrogate pair's low half shares its high half's. */
    private val classes: Array<BidiClass> by lazy {
        Array(text.length) { i ->
            if (i > 0 && text[i].isLowSurrogate() && text[i - 1].isHighSurrogate()) bidiClassOf(text.codePointAt(i - 1))
            else bidiClassOf(text.codePointAt(i))
        }
    }

    private val levels: IntArray by lazy { resolveLevels() }

    /**
     * The runs of the line [from, to) in visual order, left to right, each laid out one way. A
     * line's trailing whitespace takes the base level. An empty line is one collapsed run.
     */
    public fun runs(from: Int, to: Int): List<BidiRun> {
        // An empty or inverted span still yields one run, at [from], going the base direction.
        if (from >= to) return listOf(BidiRun(TextRange(from, from), base % 2 == 1))
        val line = levels.copyOfRange(from, to)
        var i = line.size
        // [line] is a copy, so resetting trailing whitespace here leaves [levels] as it is for
        // other lines.
        while (i > 0 && classes[from + i - 1].let { it == BidiClass.WS || it == BidiClass.BN }) line[--i] = base
        // Level runs in logical order: start, end and level of each.
        val runs = ArrayList<IntArray>()
        var start = 0
        for (j in 1..line.size) {
            // For example, levels [0,0,1,1,0] from 0 give runs (0,2,0), (2,4,1) and (4,5,0).
            if (j == line.size || line[j] != line[start]) { runs += intArrayOf(from + start, from + j, line[start]); start = j }
        }
        // Rule L2: from the highest level down to the lowest odd one, reverse every stretch of
        // runs at that level or above.
        val highest = runs.maxOf { it[2] }
        // Level 0 never reverses. For levels 0,1,2, the level-2 stretch is reversed first, then
        // the stretch at 1 or above.
        val lowestOdd = runs.minOf { it[2] }.let { if (it % 2 == 0) it + 1 else it }
        for (level in highest downTo lowestOdd) {
            var a = 0
            while (a < runs.size) {
                if (runs[a][2] < level) { a++; continue }
                var b = a
                while (b < runs.size && runs[b][2] >= level) b++
                runs.subList(a, b).reverse()
                a = b
            }
        }
        return runs.map { BidiRun(TextRange(it[0], it[1]), it[2] % 2 == 1) }
    }

    private fun resolveLevels(): IntArray {
        // The W and N rules rewrite [types]; [classes] keeps the classes as read, for L1 and for
        // [runs].
        val types = classes.copyOf()
        val result = IntArray(text.length)
        var start = 0
        while (start < text.length) {
            var end = start
            // A paragraph ends before a B character, and that character takes the base level.
            while (end < text.length && classes[end] != BidiClass.B) end++
            resolveParagraph(types, start, end, result)
            if (end < text.length) result[end] = base
            start = end + 1
        }
        return result
    }

    /** Rules W1–W7, N1–N2, I1–I2 and the separator part of L1 over the paragraph [start, end). */
    private fun resolveParagraph(t: Array<BidiClass>, start: Int, end: Int, levels: IntArray) {
        val sor = if (base % 2 == 0) BidiClass.L else BidiClass.R
        // W1: a mark takes the class before it.
        for (i in start until end) if (t[i] == BidiClass.NSM) t[i] = if (i == start) sor else t[i - 1]
        // W2: a European number after Arabic letters is an Arabic number. W3: AL is R.
        var strong = sor
        for (i in start until end) {
            when (t[i]) {
                // AL counts as strong here, so this pass must come before AL turns into R.
                BidiClass.L, BidiClass.R, BidiClass.AL -> strong = t[i]
                BidiClass.EN -> if (strong == BidiClass.AL) t[i] = BidiClass.AN
                else -> {}
            }
        }
        for (i in start until end) if (t[i] == BidiClass.AL) t[i] = BidiClass.R
        // W4: one separator between two numbers of a kind joins them.
        for (i in start + 1 until end - 1) {
            val before = t[i - 1]
            if (before != t[i + 1]) continue
            if (t[i] == BidiClass.ES && before == BidiClass.EN) t[i] = BidiClass.EN
            if (t[i] == BidiClass.CS && (before == BidiClass.EN || before == BidiClass.AN)) t[i] = before
        }
        // W5: terminators touching a European number join it.
        var i = start
        while (i < end) {
            if (t[i] != BidiClass.ET) { i++; continue }
            var j = i
            while (j < end && t[j] == BidiClass.ET) j++
            if ((i > start && t[i - 1] == BidiClass.EN) || (j < end && t[j] == BidiClass.EN)) t.fill(BidiClass.EN, i, j)
            i = j
        }
        // W6: separators and terminators left over are neutral. W7: a European number after L is L.
        strong = sor
        // W7 looks only at L and R, since no AL is left by now.
        for (k in start until end) {
            when (t[k]) {
                BidiClass.ES, BidiClass.ET, BidiClass.CS -> t[k] = BidiClass.ON
                BidiClass.L, BidiClass.R -> strong = t[k]
                BidiClass.EN -> if (strong == BidiClass.L) t[k] = BidiClass.L
                else -> {}
            }
        }
        // N1, N2: neutrals between two sides of one direction take it, others the base direction.
        i = start
        while (i < end) {
            if (!t[i].isNeutral && t[i] != BidiClass.BN) { i++; continue }
            var j = i
            while (j < end && (t[j].isNeutral || t[j] == BidiClass.BN)) j++
            val before = if (i == start) sor else t[i - 1].direction()
            val after = if (j == end) sor else t[j].direction()
            t.fill(if (before == after) before else sor, i, j)
            i = j
        }
        // I1, I2: levels from the resolved classes.
        for (k in start until end) {
            // From base 0: R gives 1, AN or EN gives 2, the rest 0. From base 1: R stays at 1,
            // anything else gives 2.
            levels[k] = when {
                base % 2 == 0 && t[k] == BidiClass.R -> base + 1
                base % 2 == 0 && (t[k] == BidiClass.AN || t[k] == BidiClass.EN) -> base + 2
                base % 2 == 1 && t[k] != BidiClass.R -> base + 1
                else -> base
            }
        }
        // L1: segment separators, and whitespace before them, return to the base level.
        for (k in start until end) {
            if (classes[k] != BidiClass.S) continue
            levels[k] = base
            var w = k - 1
            // This reads [classes], so whitespace counts as it was read, not as the rules resolved
            // it.
            while (w >= start && (classes[w] == BidiClass.WS || classes[w] == BidiClass.BN)) levels[w--] = base
        }
    }
}
