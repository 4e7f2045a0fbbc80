package dev.ixrotix.composegl.ui.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.UiCanvas
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.node.UiApplier
import dev.ixrotix.composegl.ui.node.UiNode

/**
 * A node named [kind] whose [content] is measured and placed by [measurePolicy].
 */
@Composable
fun Layout(
    modifier: Modifier = Modifier,
    kind: String,
    measurePolicy: MeasurePolicy,
    content: @Composable () -> Unit,
) = Node(modifier, kind, measurePolicy, null, content)

/**
 * A node named [kind] with no children, sized by [measurePolicy] and its modifiers, that paints
 * itself with [draw] into its content box.
 */
@Composable
fun LeafLayout(
    modifier: Modifier = Modifier,
    kind: String,
    measurePolicy: MeasurePolicy = MeasurePolicy.Empty,
    draw: ((UiCanvas, Rect) -> Unit)? = null,
) = Node(modifier, kind, measurePolicy, draw) {}

/**
 * Shared by Layout and LeafLayout; LeafLayout passes empty content and a null-able draw.
 */
@Composable
private fun Node(
    modifier: Modifier,
    kind: String,
    measurePolicy: MeasurePolicy,
    draw: ((UiCanvas, Rect) -> Unit)?,
    content: @Composable () -> Unit,
) {
    // Read during composition, so a change of localLayoutDirection recomposes this node and
    // updates its direction.
    val direction = localLayoutDirection.current
    // Compose's set runs its block only when the value differs from the last one applied. A policy
    // or draw lambda that is recreated each composition is therefore written every time.
    ComposeNode<UiNode, UiApplier>(
        factory = { UiNode(kind) },
        update = {
            set(modifier) { this.modifier = it }
            set(measurePolicy) { this.measurePolicy = it }
            set(draw) { this.draw = it }
            set(direction) { layoutDirection = it }
        },
        content = content,
    )
}
