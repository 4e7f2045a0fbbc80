package dev.ixrotix.composegl.ui.input

import androidx.compose.runtime.staticCompositionLocalOf

/** The interface's sound cues, played by the game's own audio. */
fun interface UiSounds {
    /** A value was changed: a toggle flipped, a slider moved, a colour picked. */
    fun change()

    /**
     * Because None plays nothing, content can call change() without checking whether a game
     * supplied sounds.
     */
    companion object {
        /** Plays nothing: what a game that gives no sounds has. */
        val None = UiSounds { }
    }
}

/** The sounds of the content being composed; [UiSounds.None] unless a caller provides some. */
val localUiSounds = staticCompositionLocalOf { UiSounds.None }
