package dev.ixrotix.composegl.ui.focus

/** Where a focus move goes: a way across the screen, or along the traversal order. */
enum class FocusDirection { Up, Down, Left, Right, Next, Previous }
