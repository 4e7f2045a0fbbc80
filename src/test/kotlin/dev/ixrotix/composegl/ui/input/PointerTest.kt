/*
 * These tests check pointer dispatch through a UiHost on a headless backend. They cover clicks and
 * their cancellation, hover with cursor changes, hit order by z-index and drawing order, a handler
 * keeping a press it took, and watchers. Each test shows content and runs a frame at time 0 so
 * that nodes have bounds before events arrive. The point inside, (10,10), lies within every box
 * used, while outside, (300,300), lies in none.
 */
package dev.ixrotix.composegl.ui.input

import androidx.compose.runtime.Composable
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.backend.RecordingSystemCursor
import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.layout.Box
import dev.ixrotix.composegl.ui.modifier.Modifier
import dev.ixrotix.composegl.ui.modifier.clickable
import dev.ixrotix.composegl.ui.modifier.interaction
import dev.ixrotix.composegl.ui.modifier.onPlaced
import dev.ixrotix.composegl.ui.modifier.onPointer
import dev.ixrotix.composegl.ui.modifier.size
import dev.ixrotix.composegl.ui.modifier.zIndex
import dev.ixrotix.composegl.ui.node.UiHost
import dev.ixrotix.composegl.ui.node.UiNode
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PointerTest {
    private val backend = HeadlessBackend()
    private val host = UiHost(backend)
    private val state = InteractionState()
    private val log = mutableListOf<Any>()

    private val inside = Offset(10f, 10f)
    private val outside = Offset(300f, 300f)

    /**
     * The frame at 0 lays content out, so hit tests have bounds to check.
     */
    private fun show(content: @Composable () -> Unit) = host.setContent(content).also { host.frame(0) }

    private fun press(at: Offset) = host.pointer(PointerEvent.Press(at))
    private fun release(at: Offset) = host.pointer(PointerEvent.Release(at))

    @AfterTest
    fun close() = host.close()

    @Test
    fun `a press released inside clicks once, and one released outside or cancelled does not`() {
        show { Box(Modifier.size(50f).interaction(state).clickable { log += "click" }) }
        // Handled because clickable takes the press, which also marks the state pressed.
        assertTrue(press(inside))
        assertTrue(state.isPressed)
        assertTrue(release(inside))
        press(inside)
        // Released outside the box, so this pair adds no click.
        release(outside)
        press(inside)
        // Cancel clears the pressed state, so the release that follows does not click.
        host.pointer(PointerEvent.Cancel(inside))
        assertFalse(state.isPressed)
        release(inside)
        assertFalse(state.isPressed)
        // Only the first press and release pair clicked.
        assertEquals(listOf<Any>("click"), log)
    }

    @Test
    fun `hovering enters the interaction and leaving clears it, the cursor told each change once`() {
        show {
            Box(Modifier.size(100f)) {
                Box(Modifier.size(50f).interaction(state).clickable {})
            }
        }
        host.pointer(PointerEvent.Move(inside))
        // A second move inside the same box changes nothing, so the cursor is not asked again.
        host.pointer(PointerEvent.Move(Offset(20f, 20f)))
        assertTrue(state.isHovered)
        // (75,75) lies in the 100-unit outer box but outside the 50-unit inner one, so hover
        // clears and the cursor goes back to Default.
        host.pointer(PointerEvent.Move(Offset(75f, 75f)))
        assertFalse(state.isHovered)
        host.pointer(PointerEvent.Move(inside))
        host.pointer(PointerEvent.Exit(inside))
        assertFalse(state.isHovered)
        val cursor = backend.cursor as RecordingSystemCursor
        // One request per change: Hand on entering, Default on leaving, then Hand again, and
        // Default after Exit.
        assertEquals(listOf(PointerIcon.Hand, PointerIcon.Default, PointerIcon.Hand, PointerIcon.Default), cursor.requests)
    }

    @Test
    fun `the topmost node hears a press first, by z-index and then drawing order, and a consumer stops it`() {
        show {
            Box {
                // The zIndex 1 box hears each press first and returns false, so the press goes on.
                // At (10,10) the panel, drawn last, comes next and consumes the press, so "under"
                // never clicks. At (75,75) the panel is missed and "under" clicks on release.
                Box(Modifier.size(100f).zIndex(1f).onPointer { if (it is PointerEvent.Press) log += "raised"; false })
                Box(Modifier.size(100f).clickable { log += "under" })
                Box(Modifier.size(50f).onPointer { (it is PointerEvent.Press).also { p -> if (p) log += "panel" } })
            }
        }
        press(inside)
        release(inside)
        press(Offset(75f, 75f))
        release(Offset(75f, 75f))
        assertEquals(listOf<Any>("raised", "panel", "raised", "under"), log)
    }

    @Test
    fun `a handler that took a press hears its moves and release outside its box`() {
        // The handler consumes only Press. Having taken it, the handler hears the Move and Release
        // outside its box. The Move after the release, with no buttons held, is not delivered.
        show { Box(Modifier.size(50f).onPointer { log += it::class.simpleName!!; it is PointerEvent.Press }) }
        press(inside)
        host.pointer(PointerEvent.Move(outside, setOf(PointerButton.Primary)))
        release(outside)
        host.pointer(PointerEvent.Move(outside))
        assertEquals(listOf<Any>("Press", "Move", "Release"), log)
    }

    @Test
    fun `input watchers hear every press and key, pointer watchers every pointer event`() {
        var watcherNode: UiNode? = null
        show { Box(Modifier.size(10f).onPlaced { watcherNode = it }.onPointer { log += "node"; false }) }
        // The node is known only after placement, so the watcher is registered after show.
        host.tree.watchPointer(watcherNode!!)
        host.tree.watchInput(object : InputWatcher {
            override fun onPress(event: PointerEvent.Press) { log += "press" }
            override fun onKey(event: KeyEvent) { log += event.key }
        })
        // The press misses every box, yet the input watcher hears it first and the pointer watcher
        // second. The key reaches only the input watcher.
        press(outside)
        host.key(KeyEvent(Key.Q))
        assertEquals(listOf<Any>("press", "node", Key.Q), log)
    }
}
