/*
 * A single-method callback that receives a Size and can be written as a lambda.
 */
package dev.ixrotix.composegl.ui.layout

import dev.ixrotix.composegl.ui.geometry.Size

fun interface SizeChangedHandler {
    fun onSizeChanged(size: Size)
}
