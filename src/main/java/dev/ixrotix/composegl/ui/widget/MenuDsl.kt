package dev.ixrotix.composegl.ui.widget

import kotlin.DslMarker

/**
 * Marks every menu-building block, so a nested block can't implicitly reach for the
 * surrounding menu's scope.
 */
@DslMarker
public annotation class MenuDsl
