package dev.ixrotix.composegl.ui.widget

/**
 * A drop target's state, which its caller may keep and pass to the target.
 */
public class DropTargetState
