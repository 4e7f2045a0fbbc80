package dev.ixrotix.composegl.ui.widget

/**
 * A per-character callback that styles a revealed character by mutating its
 * state.
 */
fun interface TypewriterEffect {
    fun style(character: RevealedCharacter)

    companion object {
        /**
         * A small shake that dies away as a character ages; once it is
         * [settleSeconds] old it stays still.
         */
        fun shake(
            amount: Float = 1.5f,
            settleSeconds: Float = 0.18f,
        ): TypewriterEffect = TypewriterEffect { character ->
            val t = (character.age / settleSeconds).coerceIn(0f, 1f)
            // Falls from 1 at age 0 to 0 at settleSeconds; e.g. age 0.09 with 0.18 gives 0.5.
            val envelope = 1f - t
            // A settled character is left untouched, so no offset is added.
            if (envelope <= 0f) return@TypewriterEffect
            // The index term makes neighbouring characters shake out of step.
            val phase = character.index * 1.7f + character.age * 90f
            character.offsetX += kotlin.math.sin(phase) * amount * envelope
            // The 1.3 factor keeps vertical and horizontal motion from moving in lockstep.
            character.offsetY += kotlin.math.sin(phase * 1.3f) * amount * envelope
        }

        /** A short per-character fade, scaling the character's own alpha. */
        fun fadeIn(seconds: Float = 0.12f): TypewriterEffect = TypewriterEffect { character ->
            val alpha = (character.age / seconds).coerceIn(0f, 1f)
            // Scales the existing alpha instead of setting it, so earlier effects and text alpha
            // survive.
            character.colour = character.colour.scaleAlpha(alpha)
        }
    }
}
