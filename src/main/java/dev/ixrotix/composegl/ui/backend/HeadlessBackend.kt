package dev.ixrotix.composegl.ui.backend

import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.text.FontProvider

/**
 * Deterministic backend for tests. It defaults to a
 * 1280x720 bounds, monospace text, and recording platform services.
 */
public class HeadlessBackend(
    override val bounds: Rect = Rect.of(0f, 0f, 1280f, 720f),
    override val fonts: FontProvider = MonospaceFontProvider(),
    override val clipboard: Clipboard = InMemoryClipboard(),
    override val softKeyboard: SoftKeyboard = RecordingSoftKeyboard(),
    override val textures: TextureSource = MapTextureSource(),
    override val cursor: SystemCursor = RecordingSystemCursor(),
    override val haptics: Haptics = RecordingHaptics(),
) : UiBackend {
    /**
     * The canvas records draw calls instead of rasterizing, so tests can inspect what a frame drew
     * within the given bounds, by default 1280x720.
     */
    override val canvas: RecordingCanvas = RecordingCanvas(bounds)
}
