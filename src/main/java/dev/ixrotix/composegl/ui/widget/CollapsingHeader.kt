/*
 * Builds a collapsible panel whose header row toggles a body that animates its height when it
 * opens and closes. The stateful overload keeps `expanded` in saveable state and passes it to the
 * hoisted overload, which does all the work. A remembered `Folding` object is shared by the
 * placement, size and focus handlers and by a `SideEffect` that runs after each composition.
 * Through it the body content stays composed while the panel closes, and is dropped once the
 * body's measured height reaches zero. If focus was inside the body when the panel closed, it
 * moves back to the header.
 */
package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import dev.ixrotix.composegl.ui.animation.AnimationSpec
import dev.ixrotix.composegl.ui.animation.Clock
import dev.ixrotix.composegl.ui.animation.Spring
import dev.ixrotix.composegl.ui.focus.FocusWithinHandler
import dev.ixrotix.composegl.ui.focus.focusOnNode
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.input.localUiSounds
import dev.ixrotix.composegl.ui.layout.Arrangement
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.layout.LayoutDirection
import dev.ixrotix.composegl.ui.layout.LeafLayout
import dev.ixrotix.composegl.ui.layout.Layout
import dev.ixrotix.composegl.ui.layout.PlacedHandler
import dev.ixrotix.composegl.ui.layout.Row
import dev.ixrotix.composegl.ui.layout.SizeChangedHandler
import dev.ixrotix.composegl.ui.layout.VerticalAlignment
import dev.ixrotix.composegl.ui.layout.localLayoutDirection
import dev.ixrotix.composegl.ui.modifier.animateContentSize
import dev.ixrotix.composegl.ui.modifier.clickable
import dev.ixrotix.composegl.ui.modifier.clip
import dev.ixrotix.composegl.ui.modifier.fillMaxWidth
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.modifier.interaction
import dev.ixrotix.composegl.ui.modifier.onFocusWithin
import dev.ixrotix.composegl.ui.modifier.onPlaced
import dev.ixrotix.composegl.ui.modifier.onSizeChanged
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.modifier.styled
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.node.UiNode
import dev.ixrotix.composegl.ui.saveable.rememberSaveable
import dev.ixrotix.composegl.ui.skin.rememberStates
import dev.ixrotix.composegl.ui.skin.rememberStyle

/**
 * A disclosure panel: a header row with an expand glyph above a body that animates its size
 * when it opens or closes.
 *
 * The body's content is composed while the panel is expanded and stays composed while it
 * closes; it is dropped once the closed body's height has reached zero.
 *
 * @param initiallyExpanded only used the first time the panel composes; the state is kept
 *   with `rememberSaveable`.
 */
@Composable
fun CollapsingHeader(
    title: String,
    modifier: Modifier = Modifier,
    initiallyExpanded: Boolean = false,
    style: String = "collapsingheader",
    glyphSize: Float = 10f,
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
    spec: AnimationSpec = Spring(visibilityThreshold = 0.5f),
    clock: Clock = Clock.Ui,
    content: @Composable () -> Unit,
) {
    // The setter lambda below writes this state, and the recomposition that follows passes the new
    // value into the hoisted overload.
    var expanded by rememberSaveable { mutableStateOf(initiallyExpanded) }

    CollapsingHeader(
        title = title,
        expanded = expanded,
        onExpandedChange = { expanded = it },
        style = style,
        modifier = modifier,
        glyphSize = glyphSize,
        enabled = enabled,
        initialFocus = initialFocus,
        interaction = interaction,
        spec = spec,
        clock = clock,
        content = content,
    )
}

/**
 * As the other [CollapsingHeader] overload, but fully state-hoisted: [expanded] is owned by
 * the caller, not tracked here.
 */
@Composable
fun CollapsingHeader(
    title: String,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    style: String = "collapsingheader",
    glyphSize: Float = 10f,
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
    spec: AnimationSpec = Spring(visibilityThreshold = 0.5f),
    clock: Clock = Clock.Ui,
    content: @Composable () -> Unit,
) {
    val states = rememberStates(interaction, enabled)
    val headerStyle = rememberStyle(if (expanded) "$style.open" else style, states)
    val glyphStyle = rememberStyle("$style.glyph", states)
    val direction = localLayoutDirection.current
    // The `Folding` instance is created once; `expanded` is copied into it on every composition so
    // that handlers remembered only on `folding` read the current value, not a captured one.
    val folding = remember { Folding(expanded) }.apply { this.expanded = expanded }

    // After a collapse `expanded` is false but `shown` is still true, so the content stays
    // composed during the shrink animation until `shown` is cleared.
    val compose = expanded || folding.shown

    // Runs after each successful composition, so the node references set by the placement handlers
    // are available here.
    SideEffect {
        if (expanded) {
            // Marks the body as shown, so that a later collapse keeps the content composed while
            // it animates closed.
            folding.shown = true
        } else {
            // The body's content is about to be dropped, so focus is moved to the header rather
            // than left on a node that will disappear.
            if (folding.focusInside) {
                folding.focusInside = false
                focusOnNode(folding.header)
            }
            // Covers a body whose height is already zero when this runs, without waiting for the
            // size handler to clear `shown`.
            if (folding.body != null && folding.body!!.height <= 0f && folding.shown) {
                folding.shown = false
            }
        }
    }
    val sounds = localUiSounds.current
    // Plays the change sound and asks the caller for the opposite state; `expanded` changes only
    // if the caller passes a new value back.
    val onToggle = rememberTapped { sounds.change(); onExpandedChange(!expanded) }
    // Remembered per `folding`, so the same handler instances persist across recompositions; they
    // record the nodes used by the `SideEffect`.
    val onHeaderPlaced = remember(folding) { PlacedHandler { folding.header = it } }
    val onBodyPlaced = remember(folding) { PlacedHandler { folding.body = it } }
    val onFocusWithin = remember(folding) { FocusWithinHandler { folding.focusInside = it } }
    val onBodySize = remember(folding) {
        SizeChangedHandler {
            // Reads `folding.expanded`, not the parameter, because this handler is created once.
            // For example, a closing body animating from 120 down to 0 clears `shown` at 0, and
            // the recomposition that follows stops composing the content.
            if (!folding.expanded && it.height <= 0f) folding.shown = false
        }
    }

    // Looked up without `states`, so the body's style does not follow the header's interaction
    // state.
    val bodyStyle = rememberStyle("$style.body")
    Column(modifier) {
        Row(
            Modifier
                .fillMaxWidth()
                .interaction(interaction)
                .focusable(interaction, enabled, initialFocus)
                .clickable(enabled = enabled, onClick = onToggle)
                .onPlaced(onHeaderPlaced)
                .styled(headerStyle),
            Arrangement.spacedBy(GlyphGap),
            VerticalAlignment.Centre,
        ) {
            Box(Modifier.styled(glyphStyle)) {
                HeaderGlyph(glyphStyle.textColour, glyphSize, expanded, direction)
            }

            // The title is not selectable text.
            ProvideContentStyle(headerStyle) {
                DisableSelection {
                    Text(title, softWrap = false)
                }
            }
        }
        // The body clips only while closed, so content taller than the shrinking height is not
        // drawn outside it; the measure policy is also switched on `expanded`.
        Layout(
            Modifier
                .fillMaxWidth()
                .animateContentSize(spec, clock = clock)
                .then(if (expanded) Modifier else Modifier.clip())
                .onSizeChanged(onBodySize)
                .onPlaced(onBodyPlaced)
                .onFocusWithin(onFocusWithin),
            "$style.body",
            content = {
                if (compose) {
                    // Composed only while `compose` holds, so a closed and fully shrunk body
                    // contains no children.
                    Box(Modifier.fillMaxWidth().styled(bodyStyle)) { content() }
                }
            },
            measurePolicy = if (expanded) BodyPolicy.open else BodyPolicy.closing,
        )
    }
}

/**
 * Draws the header's triangle: pointing down when expanded, otherwise pointing in the
 * layout direction.
 */
@Composable
private fun HeaderGlyph(colour: Colour, size: Float, isExpanded: Boolean, direction: LayoutDirection) {
    // Keyed on colour, state and direction, so the draw lambda is rebuilt only when one of them
    // changes. Each triangle is inset by 20% of the rect on its pointing axis; for a 10×10 rect at
    // the origin, the expanded shape is (0,2), (10,2), (5,8), pointing down.
    val fill = remember<(UiCanvas, Rect) -> Unit>(colour, isExpanded, direction) {
        if (isExpanded) {
            { canvas, rect ->
                val top = rect.top + rect.height * 0.2f
                val bottom = rect.bottom - rect.height * 0.2f
                canvas.fan(floatArrayOf(rect.left, top, rect.right, top, (rect.left + rect.right) / 2f, bottom), colour)
            }
        } else if (direction == LayoutDirection.Ltr) {
            { canvas, rect ->
                val left = rect.left + rect.width * 0.2f
                val right = rect.right - rect.width * 0.2f
                // For the same 10×10 rect the vertices are (2,0), (8,5), (2,10), a triangle
                // pointing right.
                canvas.fan(floatArrayOf(left, rect.top, right, (rect.top + rect.bottom) / 2f, left, rect.bottom), colour)
            }
        } else {
            { canvas, rect ->
                val left = rect.left + rect.width * 0.2f
                val right = rect.right - rect.width * 0.2f
                // This is the mirror of the left-to-right case: (8,0), (2,5), (8,10), pointing
                // left.
                canvas.fan(floatArrayOf(right, rect.top, left, (rect.top + rect.bottom) / 2f, right, rect.bottom), colour)
            }
        }
    }
    // Sized square to `glyphSize` and drawn by the selected lambda.
    LeafLayout(Modifier.size(size), "collapsingheader.glyph", draw = fill)
}

/** Per-composition bookkeeping for one disclosure panel. */
private class Folding(var expanded: Boolean) {
    /**
     * Backed by snapshot state, so clearing it from the size handler or the `SideEffect` triggers
     * recomposition; `expanded` is a plain field refreshed on each composition.
     */
    var shown: Boolean by mutableStateOf(expanded)
    /**
     * Set by the header's placement handler and used as the target when focus leaves the closing
     * body.
     */
    var header: UiNode? = null
    /**
     * Set by the body's placement handler; its height is checked in the `SideEffect` before
     * `shown` is cleared.
     */
    var body: UiNode? = null

    /**
     * Whether keyboard focus is currently somewhere inside the body, tracked via an
     * `onFocusWithin` modifier on the body [Layout].
     */
    var focusInside: Boolean = false
}

/**
 * Horizontal spacing between the glyph box and the title in the header row.
 */
private const val GlyphGap = 8f
