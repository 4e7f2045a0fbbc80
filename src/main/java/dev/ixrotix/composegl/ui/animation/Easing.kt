/*
 * Maps an input fraction to an eased value; as a fun interface, a lambda can implement it.
 */
package dev.ixrotix.composegl.ui.animation

fun interface Easing {
    fun transform(fraction: Float): Float
}
