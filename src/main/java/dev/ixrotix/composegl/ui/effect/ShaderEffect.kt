package dev.ixrotix.composegl.ui.effect

/**
 * A fragment shader run over a layer as it is composited: the [source] of the shader and the
 * float [uniforms] it reads, by name. What the source is written in is the backend's business.
 */
data class ShaderEffect(val source: String, val uniforms: Map<String, Float> = emptyMap())
