package dev.ixrotix.composegl.ui.preview

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.modifier.background
import dev.ixrotix.composegl.ui.modifier.fillMaxSize
import dev.ixrotix.composegl.ui.modifier.Modifier
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * A preview composable, invoked reflectively through [method] on [receiver].
 */
class PreviewFunction(
    val name: String,
    val width: Int,
    val height: Int,
    val background: Colour,
    /** Label of the underlying function, shown by [toString]. */
    val function: String,
    private val method: Method,
    private val receiver: Any?,
) {
    /**
     * A new Size is built on each read, taken from the width and height given at construction.
     */
    val size: Size get() = Size(width, height)

    /**
     * Invokes the preview method with the given [composer] and a `0` changed flag,
     * rethrowing the original failure instead of the reflection wrapper.
     */
    private fun call(composer: Composer) {
        try {
            // The trailing 0 is the Compose "changed" bitmask, telling the callee that no
            // parameters are known to be unchanged. The method must take the Composer and then an
            // Int, or invoke fails.
            method.invoke(receiver, composer, 0)
        } catch (e: InvocationTargetException) {
            // Without unwrapping, callers and preview tooling would see only the reflection
            // wrapper. The wrapper itself is rethrown when it carries no cause.
            throw e.cause ?: e
        }
    }

    /**
     * The preview composable on its own.
     */
    val content: @Composable () -> Unit = { call(currentComposer) }

    /**
     * The preview content in a full-size box, filled with [background] unless it is
     * fully transparent.
     */
    val screen: @Composable () -> Unit = {
        val bg = if (background.alpha == 0) Modifier else Modifier.background(background)
        Box(Modifier.fillMaxSize().then(bg), content = { content() })
    }

    /**
     * For example, "Dark (MainKt.greeting, 320x200)".
     */
    override fun toString(): String = "$name ($function, ${width}x$height)"
}
