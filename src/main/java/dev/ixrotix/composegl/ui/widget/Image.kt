/*
 * Draws a picture as a leaf layout node. The name overload looks the picture up in the skin's art
 * first, then in the backend's textures, and throws if neither has it. It then hands the handle to
 * the texture overload, which measures at the texture's own size clamped to the constraints and
 * draws the texture across the laid-out box with the tint.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.graphics.TextureHandle
import dev.ixrotix.composegl.ui.graphics.refuseNineRegions
import dev.ixrotix.composegl.ui.layout.Constraints
import dev.ixrotix.composegl.ui.layout.LeafLayout
import dev.ixrotix.composegl.ui.layout.Measurable
import dev.ixrotix.composegl.ui.layout.MeasurePolicy
import dev.ixrotix.composegl.ui.layout.MeasureScope
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.node.LocalUiBackend
import dev.ixrotix.composegl.ui.skin.LocalSkin

/** The picture [name] from the skin's art, or else the backend's textures, drawn tinted by [tint]. */
@Composable
fun Image(name: String, modifier: Modifier = Modifier, tint: Colour = Colour.white) {
    val art = LocalSkin.current.art
    val textures = LocalUiBackend.current.textures
    // Keyed on the name, the art and the textures, so the lookup and any throw run again only when
    // one of them changes.
    val texture = remember(name, art, textures) {
        art?.region(name) ?: textures.texture(name)
            ?: throw IllegalArgumentException("no image called \"$name\" in the skin's art or the backend's textures")
    }
    Image(texture, modifier, tint)
}

/** [texture] drawn tinted by [tint], as large as the texture unless its modifiers size it. */
@Composable
fun Image(texture: TextureHandle, modifier: Modifier = Modifier, tint: Colour = Colour.white) {
    refuseNineRegions(texture)
    val policy = remember(texture) { TexturePolicy(texture) }
    // Remembered per texture and tint, so recompositions that change neither pass the leaf the
    // same draw lambda.
    val draw = remember(texture, tint) { { canvas: UiCanvas, box: Rect -> canvas.image(texture, box, tint) } }
    LeafLayout(modifier, "image", policy, draw)
}

/** The texture's own size, pulled into the constraints. */
private class TexturePolicy(private val texture: TextureHandle) : MeasurePolicy {
    /**
     * A 64×32 texture under a maximum width of 40 lays out 40 by 32. The placement block is empty,
     * so nothing is placed.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints) =
        layout(constraints.constrainWidth(texture.width.toFloat()), constraints.constrainHeight(texture.height.toFloat())) {}
}
