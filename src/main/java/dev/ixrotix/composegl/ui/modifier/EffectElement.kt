package dev.ixrotix.composegl.ui.modifier

import dev.ixrotix.composegl.ui.effect.ShaderEffect

/** Apply a [ShaderEffect] to the whole composable's rendered output. */
public data class EffectElement(val effect: ShaderEffect) : Modifier.Element
