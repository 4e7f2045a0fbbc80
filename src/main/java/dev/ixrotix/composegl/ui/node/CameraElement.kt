package dev.ixrotix.composegl.ui.node

import dev.ixrotix.composegl.ui.modifier.Modifier

/**
 * Modifier element that carries a [ContentCamera] for the node it is applied to.
 */
internal class CameraElement(val camera: ContentCamera) : Modifier.Element
