package dev.ixrotix.composegl.ui.text

/**
 * The Unicode bidirectional character classes.
 */
public enum class BidiClass {
    /**
     * The order of constants is part of the enum's ordinal and compareTo; reordering changes both.
     */
    L, R, AL, EN, ES, ET, AN, CS, NSM, BN, B, S, WS, ON;

    /** Neutrals: paragraph and segment separators, whitespace and other neutrals. */
    val isNeutral: Boolean
        get() = this == B || this == S || this == WS || this == ON
    /** [L] for a left-to-right class, [R] for every other class. */
    fun direction(): BidiClass = if (this == L) L else R
}
