package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.Composable

/**
 * Creates a [SaveableStateHolder] that keeps the state of each [SaveableStateHolder.SaveableStateProvider]
 * key while its content is away. The holder is itself saveable, so under another holder it keeps
 * its keys' states too.
 */
@Composable
fun rememberSaveableStateHolder(): SaveableStateHolder = rememberSaveable { SaveableStateHolderImpl() }
