package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.graphics.TextureHandle

/** Test/fake texture with caller-provided dimensions. */
public data class FakeTexture(override val width: Int, override val height: Int) : TextureHandle
