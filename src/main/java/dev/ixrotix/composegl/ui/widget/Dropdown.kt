package dev.ixrotix.composegl.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.ixrotix.composegl.ui.input.InteractionState
import dev.ixrotix.composegl.ui.input.PointerEvent
import dev.ixrotix.composegl.ui.input.PointerHandler
import dev.ixrotix.composegl.ui.layout.Alignment
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.layout.Column
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.clickable
import dev.ixrotix.composegl.ui.modifier.fillMaxWidth
import dev.ixrotix.composegl.ui.modifier.focusable
import dev.ixrotix.composegl.ui.modifier.interaction
import dev.ixrotix.composegl.ui.modifier.onPointer
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.modifier.styled
import dev.ixrotix.composegl.ui.skin.rememberStates
import dev.ixrotix.composegl.ui.skin.rememberStyle

/**
 * A select field showing the current selection, opening a popup to pick from. [onSelect] fires on a choice; the parent owns the state.
 *
 * The popup closes on Back, an outside tap, or after a choice. Its panel consumes presses on it, so they cannot fall through to anything underneath.
 *
 * @param options the choices, in display order
 * @param selected the current selection, marked in the list
 * @param onSelect called with the chosen option
 * @param style the dropdown's styling
 * @param listStyle the popup panel's styling, by default the dropdown's `".list"` slot
 * @param itemStyle the rows' base styling; the selected row styles as its `".selected"` slot
 * @param maxListHeight the longest the popup grows before it scrolls
 * @param enabled false disables the field and closes an open popup
 * @param initialFocus whether the field takes focus initially
 * @param interaction the hot and focus state, paired with [style] for its hover, press, and focused styling. Supply one held elsewhere to read or move it, else one is remembered here.
 * @param label how to draw the current selection, and each row
 */
@Composable
fun <T> Dropdown(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    modifier: Modifier = Modifier,
    style: String? = "dropdown",
    listStyle: String? = "$style.list",
    itemStyle: String? = "item",
    maxListHeight: Float = 280f,
    enabled: Boolean = true,
    initialFocus: Boolean = false,
    interaction: InteractionState = remember { InteractionState() },
    label: @Composable (T) -> Unit,
) {
    // The popup host has to be present before a Popup can open.
    requirePopups()
    var expanded by remember { mutableStateOf(false) }
    // The popup shows only while both hold, so a disabled field never draws its list even before
    // expanded is reset.
    val open = expanded && enabled
    // Disabling while open leaves expanded true; the field already renders closed through open,
    // and this clears the flag after composition so re-enabling does not pop the list back up.
    if (expanded && !enabled) SideEffect { expanded = false }

    // The anchor is handed the field's node when the node is created, letting the popup place
    // itself against the field.
    val anchor = remember { PopupAnchor() }
    val resolved = rememberStyle(style, rememberStates(interaction, enabled))
    androidx.compose.runtime.ComposeNode<dev.ixrotix.composegl.ui.node.UiNode,
            dev.ixrotix.composegl.ui.node.UiApplier>(
        factory = remember(anchor) { { dev.ixrotix.composegl.ui.node.UiNode("dropdown").also { anchor.node = it } } },
        update = {
            set(modifier.interaction(interaction).focusable(interaction, enabled, initialFocus).clickable(enabled) { expanded = !expanded }.styled(resolved)) { this.modifier = it }
            set(FieldPolicy) { measurePolicy = it }
        },
        content = {
            ProvideContentStyle(resolved) {
                // Selection is disabled so pressing the field toggles it rather than starting a
                // text selection in the label.
                Box { DisableSelection { label(selected) } }
                DropdownArrow(resolved.textColour)
            }
        },
    )

    if (open) {
        // Remembered so Back keeps one stable callback across recompositions of the open popup.
        val close = remember { { expanded = false } }
        OnBack(onBack = close)
        // The dismiss lambda handles the outside tap, closing the same way Back does.
        Popup(anchor, { expanded = false }, maxHeight = maxListHeight) {
            // Presses on the panel are consumed here.
            val swallow = remember { PointerHandler { it is PointerEvent.Press } }
            // The panel stretches to the popup's width, which the anchor sets from the field node.
            Panel(Modifier.fillMaxWidth().onPointer(swallow), listStyle) {
                // The list can need more than the cap allows: an overflowing one scrolls rather than spilling past its panel.
                ScrollArea(Modifier.fillMaxWidth()) {
                    Column(Modifier.fillMaxWidth()) {
                        for (option in options) {
                            // Equality, not identity, marks the selected row, so an equal copy of
                            // an option still shows as selected.
                            val isSelected = option == selected
                            // Keyed on onSelect and option so a row's click always reports its
                            // current option and the parent's latest callback; the popup closes
                            // before the choice is delivered.
                            val pick = remember(onSelect, option) { { expanded = false; onSelect(option) } }
                            Button(
                                onClick = pick,
                                modifier = Modifier.fillMaxWidth(),
                                style = if (isSelected) "$itemStyle.selected" else itemStyle,
                                contentAlignment = Alignment.CentreStart,
                                content = { label(option) },
                            )
                        }
                    }
                }
            }
        }
    }
}

// The field's arrow, a fixed-size filled triangle in the field's text colour.
private const val ArrowWidth = 10f
/**
 * Height is the triangle's depth: the apex sits at the bottom centre of the box and the base runs
 * along its top.
 */
private const val ArrowHeight = 6f
/**
 * ArrowGap is declared alongside the arrow's size but is not read in this function.
 */
private const val ArrowGap = 10f

@Composable
private fun DropdownArrow(colour: dev.ixrotix.composegl.ui.graphics.Colour) {
    // Rebuilt only when the colour changes, so a steady text colour keeps one draw lambda.
    val draw = remember(colour) {
        { canvas: dev.ixrotix.composegl.ui.graphics.UiCanvas, box: dev.ixrotix.composegl.ui.geometry.Rect ->
            canvas.fan(
                floatArrayOf(
                    box.left, box.top,
                    box.right, box.top,
                    (box.left + box.right) / 2f, box.bottom,
                ),
                colour,
            )
        }
    }
    dev.ixrotix.composegl.ui.layout.LeafLayout(
        modifier = Modifier.size(ArrowWidth, ArrowHeight),
        kind = "dropdown.arrow",
        draw = draw,
    )
}
