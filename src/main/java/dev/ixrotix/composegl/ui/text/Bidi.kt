package dev.ixrotix.composegl.ui.text

import dev.ixrotix.composegl.ui.layout.LayoutDirection

/** Mirrored character pairs: each opening character is directly followed by its mirror. */
private val MirrorPairs = "()<>[]{}\u00ab\u00bb\u2039\u203a\u2045\u2046\u207d\u207e\u208d\u208e\u2264\u2265\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3010\u3011\u3014\u3015\u3016\u3017\u3018\u3019\u301a\u301b\uff08\uff09\uff1c\uff1e\uff3b\uff3d\uff5b\uff5d"

/**
 * The characters [from, to) of [text] in visual order: unchanged when left to right, otherwise
 * reversed grapheme by grapheme, with single-character graphemes mirrored.
 */
public fun visualText(text: String, from: Int, to: Int, rightToLeft: Boolean): String {
    if (!rightToLeft) return text.substring(from, to)
    val out = StringBuilder(to - from)
    var index = to
    while (index > from) {
        // The grapheme start is clamped to from, so a grapheme crossing the slice start is cut and
        // not read before it.
        val start = graphemeBefore(text, index).coerceAtLeast(from)
        // Only single-unit graphemes are mirrored; a longer grapheme is copied in logical order.
        if (start + 1 == index) out.append(mirrored(text[start])) else out.append(text.substring(start, index))
        index = start
    }
    return out.toString()
}

/**
 * Whether this text reads left to right: false as soon as a right-to-left or Arabic-number
 * character appears. With an Rtl [fallback], a paragraph holding characters but none left to
 * right also reads right to left.
 */
internal fun String.readsLeftToRight(fallback: LayoutDirection): Boolean {
    var leftToRightSeen = false   // a left-to-right character seen in the current segment
    var segmentLength = 0         // characters seen in the current segment
    var index = 0
    while (index < length) {
        val codePoint = codePointAt(index)
        when (bidiClassOf(codePoint)) {
            BidiClass.R, BidiClass.AL, BidiClass.AN -> return false
            BidiClass.L -> leftToRightSeen = true
            // A paragraph separator ends the segment, and counters reset so each paragraph is
            // judged on its own.
            BidiClass.B -> {
                // A finished segment with characters but no left-to-right one reads right to left.
                if (segmentLength > 0 && !leftToRightSeen && fallback == LayoutDirection.Rtl) return false
                segmentLength = 0
                leftToRightSeen = false
                // The paragraph separators this loop meets are all single-unit, so one step is
                // enough.
                index += 1
                continue
            }
            else -> {}
        }
        segmentLength++
        index += if (codePoint > 0xFFFF) 2 else 1
    }
    // The last segment is judged the same way.
    return fallback != LayoutDirection.Rtl || segmentLength == 0 || leftToRightSeen
}

private fun mirrored(character: Char): Char {
    val index = MirrorPairs.indexOf(character)
    if (index < 0) return character
    // Pair members sit at even (opening) and odd (closing) positions, so "(" at 0 maps to ")" at 1
    // and back.
    return if (index % 2 == 0) MirrorPairs[index + 1] else MirrorPairs[index - 1]
}

/**
 * The [BidiClass] of [codePoint], from fixed ranges and, for the remaining characters, their
 * general category.
 */
public fun bidiClassOf(codePoint: Int): BidiClass {
    if (codePoint < 0x80) return asciiClass(codePoint)
    // The first matching branch wins, so an exact point must come before a range containing it, as
    // 0x0085 before 0x0080..0x009F and 0x08E2 before 0x08D3..0x08FF.
    return when (codePoint) {
        0x0085 -> BidiClass.B
        in 0x0080 until 0x00A0 -> BidiClass.BN
        0x00A0 -> BidiClass.CS
        in 0x00A2 until 0x00A6, 0x00B0, 0x00B1 -> BidiClass.ET
        0x00B2, 0x00B3, 0x00B9 -> BidiClass.EN
        0x00AD -> BidiClass.BN
        in 0x0590 until 0x0600 -> hebrewClass(codePoint)
        in 0x0600 until 0x07C0 -> arabicClass(codePoint)
        // Right-to-left letters, with their combining marks NSM.
        in 0x07C0 until 0x0860 -> if (codePoint in 0x07EB until 0x07F4
            || codePoint in 0x0816 until 0x082E || codePoint in 0x0859 until 0x085C) BidiClass.NSM else BidiClass.R
        // Taken before the NSM range that also holds it.
        0x08E2 -> BidiClass.AN
        in 0x08D3 until 0x0900 -> BidiClass.NSM
        in 0x0860 until 0x0900 -> BidiClass.AL
        in 0x2000 until 0x200B -> BidiClass.WS
        in 0x200B until 0x200E -> BidiClass.BN
        0x200E -> BidiClass.L
        0x200F -> BidiClass.R
        0x2028 -> BidiClass.WS
        0x2029 -> BidiClass.B
        in 0x202A until 0x202F -> BidiClass.BN
        0x205F -> BidiClass.WS
        in 0x2060 until 0x2070 -> BidiClass.BN
        in 0x2030 until 0x2035 -> BidiClass.ET
        0x2070, in 0x2074 until 0x207A, in 0x2080 until 0x208A -> BidiClass.EN
        0x207A, 0x207B, 0x208A, 0x208B, 0x2212 -> BidiClass.ES
        in 0x20A0 until 0x20D0 -> BidiClass.ET
        0x3000 -> BidiClass.WS
        // These exact points come before the 0xFB1D..0xFB4F range that would class them R.
        0xFB1E -> BidiClass.NSM
        0xFB29 -> BidiClass.ES
        in 0xFB1D until 0xFB50 -> BidiClass.R
        // Taken ahead of the AL range 0xFB50..0xFDFF that contains them.
        0xFD3E, 0xFD3F -> BidiClass.ON
        in 0xFB50 until 0xFE00 -> BidiClass.AL
        in 0xFE00 until 0xFE10 -> BidiClass.NSM
        // Must precede the AL range, which stops just below it.
        0xFEFF -> BidiClass.BN
        in 0xFE70 until 0xFEFF -> BidiClass.AL
        in 0xFF10 until 0xFF1A -> BidiClass.EN
        0xFF0B, 0xFF0D -> BidiClass.ES
        in 0xFF03 until 0xFF06, 0xFFE0, 0xFFE1, 0xFFE5, 0xFFE6 -> BidiClass.ET
        0xFF0C, 0xFF0E, 0xFF0F, 0xFF1A -> BidiClass.CS
        in 0x10800 until 0x11000 -> BidiClass.R
        in 0x1EC70 until 0x1ECC0, in 0x1ED00 until 0x1ED50, in 0x1EE00 until 0x1EF00 -> BidiClass.AL
        in 0x1E800 until 0x1F000 -> BidiClass.R
        in 0xE0100 until 0xE01F0 -> BidiClass.NSM
        // Remaining supplementary points: the symbol range ON, the rest L; BMP points by category.
        else -> if (codePoint > 0xFFFF) {
            if (codePoint in 0x1F000 until 0x1FB00) BidiClass.ON else BidiClass.L
        } else when (codePoint.toChar().category) {
            CharCategory.NON_SPACING_MARK, CharCategory.ENCLOSING_MARK -> BidiClass.NSM
            CharCategory.SPACE_SEPARATOR, CharCategory.LINE_SEPARATOR -> BidiClass.WS
            CharCategory.PARAGRAPH_SEPARATOR -> BidiClass.B
            CharCategory.FORMAT, CharCategory.CONTROL -> BidiClass.BN
            CharCategory.CURRENCY_SYMBOL -> BidiClass.ET
            CharCategory.UPPERCASE_LETTER, CharCategory.LOWERCASE_LETTER,
            CharCategory.TITLECASE_LETTER, CharCategory.MODIFIER_LETTER,
            CharCategory.OTHER_LETTER, CharCategory.COMBINING_SPACING_MARK,
            CharCategory.DECIMAL_DIGIT_NUMBER, CharCategory.LETTER_NUMBER,
            CharCategory.PRIVATE_USE, CharCategory.UNASSIGNED -> BidiClass.L
            else -> BidiClass.ON
        }
    }
}

// Classes of the ASCII range 0-127.
private fun asciiClass(codePoint: Int): BidiClass = when (codePoint) {
    0x0009, 0x000B, 0x001F -> BidiClass.S
    0x000A, 0x000D, 0x001C, 0x001D, 0x001E -> BidiClass.B
    0x000C, 0x0020 -> BidiClass.WS
    in 0x0000 until 0x0020, 0x007F -> BidiClass.BN
    in 0x0030 until 0x003A -> BidiClass.EN
    0x002B, 0x002D -> BidiClass.ES
    0x0023, 0x0024, 0x0025 -> BidiClass.ET
    0x002C, 0x002E, 0x002F, 0x003A -> BidiClass.CS
    in 0x0041 until 0x005B, in 0x0061 until 0x007B -> BidiClass.L
    else -> BidiClass.ON
}

// Hebrew nonspacing vowel/cantillation marks (NSM), else R.
private fun hebrewClass(codePoint: Int): BidiClass = when (codePoint) {
    in 0x0591 until 0x05BE, 0x05BF, in 0x05C1 until 0x05C3, in 0x05C4 until 0x05C6, 0x05C7 -> BidiClass.NSM
    else -> BidiClass.R
}

// The range 0x0600 until 0x07C0: numbers, marks, neutrals, and strong letters (AL) for the rest.
private fun arabicClass(codePoint: Int): BidiClass = when (codePoint) {
    in 0x0600 until 0x0606 -> BidiClass.AN
    in 0x0606 until 0x0608 -> BidiClass.ON
    in 0x0609 until 0x060B -> BidiClass.ET
    // 0x060B and 0x061B..0x064A fall to the else branch as AL.
    0x060C -> BidiClass.CS
    in 0x060E until 0x0610 -> BidiClass.ON
    in 0x0610 until 0x061B -> BidiClass.NSM
    in 0x064B until 0x0660 -> BidiClass.NSM
    in 0x0660 until 0x066A -> BidiClass.AN
    0x066A -> BidiClass.ET
    in 0x066B until 0x066D -> BidiClass.AN
    0x0670 -> BidiClass.NSM
    in 0x06D6 until 0x06DD -> BidiClass.NSM
    0x06DD -> BidiClass.AN
    0x06DE, 0x06E9 -> BidiClass.ON
    in 0x06DF until 0x06E5, in 0x06E7 until 0x06E9, in 0x06EA until 0x06EE -> BidiClass.NSM
    in 0x06F0 until 0x06FA -> BidiClass.EN
    0x0711, in 0x0730 until 0x074B -> BidiClass.NSM
    in 0x07A6 until 0x07B1 -> BidiClass.NSM
    else -> BidiClass.AL
}
