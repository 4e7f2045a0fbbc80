/*
 * Checks that rememberSaveable keeps a counter across page swaps under a SaveableStateHolder,
 * driving a UiHost on a HeadlessBackend one frame at a time. showPages installs content where the
 * holder shows the page named by page, and only page "a" composes its content. raiseAndSwap sets
 * the counter to 3, shows page "b", runs an optional action and returns to "a". Counter reassigns
 * counter on every composition, so after a frame its value reads 3 when state was restored and 0
 * when it started again.
 */
package dev.ixrotix.composegl.ui.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import dev.ixrotix.composegl.ui.backend.HeadlessBackend
import dev.ixrotix.composegl.ui.node.UiHost
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class SaveableTest {
    private val host = UiHost(HeadlessBackend())
    /**
     * Grows by the same step after every frame, so each call to host.frame gets a later timestamp
     * than the one before.
     */
    private var time = 0L
    private val page = mutableStateOf("a")
    private lateinit var holder: SaveableStateHolder
    /**
     * Set only inside Counter during composition; as a lateinit it throws if read before the first
     * frame composes a Counter.
     */
    private lateinit var counter: MutableState<Int>

    @Composable
    private fun Counter(vararg inputs: Any) {
        // The inputs go to rememberSaveable, so a saved value made under other inputs is not
        // restored (see the changed-inputs test).
        counter = rememberSaveable(*inputs) { mutableStateOf(0) }
    }

    private fun frame() {
        host.frame(time)
        time += 16_000_000
    }

    /** Shows [page] through a holder; page "a" holds [content]. */
    private fun showPages(content: @Composable () -> Unit = { Counter() }) {
        host.setContent {
            holder = rememberSaveableStateHolder()
            // The page name is the provider key, so "a" and "b" save apart; page "b" composes
            // nothing.
            holder.SaveableStateProvider(page.value) { if (page.value == "a") content() }
        }
        frame()
    }

    /** Raises the counter on page "a" to 3, then shows [away] and "a" again. */
    private fun raiseAndSwap(away: () -> Unit = {}) {
        counter.value = 3
        page.value = "b"
        frame()
        // The action runs after page "b" has been composed, while page "a" is off screen.
        away()
        page.value = "a"
        frame()
    }

    @AfterTest
    fun close() = host.close()

    @Test
    fun `a page swapped away and back reads its saved counter`() {
        showPages()
        raiseAndSwap()
        assertEquals(3, counter.value)
    }

    @Test
    fun `removed state starts again whether or not its page is showing`() {
        showPages()
        // First the state of "a" is removed while "a" is away, so the return starts again at 0.
        raiseAndSwap { holder.removeState("a") }
        assertEquals(0, counter.value)
        // Here it is removed while "a" is showing; the next swap away and back still comes back to
        // 0, not 3.
        holder.removeState("a")
        raiseAndSwap()
        assertEquals(0, counter.value)
    }

    @Test
    fun `changed inputs discard the saved value`() {
        val source = mutableStateOf(1)
        showPages { Counter(source.value) }
        // The input changes from 1 to 2 while "a" is away, so the saved 3 no longer matches and
        // the counter restarts at 0.
        raiseAndSwap { source.value = 2 }
        assertEquals(0, counter.value)
    }

    @Test
    fun `the same key shown twice at once fails`() {
        val error = assertFailsWith<IllegalStateException> {
            host.setContent {
                val holder = rememberSaveableStateHolder()
                holder.SaveableStateProvider("a") {}
                // A second provider with the same key in one composition is refused with this
                // IllegalStateException.
                holder.SaveableStateProvider("a") {}
            }
            frame()
        }
        assertEquals("the saveable key a is already showing somewhere else", error.message)
    }

    @Test
    fun `without a holder rememberSaveable acts as remember`() {
        val shown = mutableStateOf(true)
        val tick = mutableStateOf(0)
        host.setContent {
            // Reading tick makes the content recompose when tick changes; the counter keeps 3
            // across that recomposition, but with no holder it starts at 0 once it leaves
            // composition and comes back.
            tick.value
            if (shown.value) Counter()
        }
        frame()
        counter.value = 3
        tick.value = 1
        frame()
        assertEquals(3, counter.value)
        shown.value = false
        frame()
        shown.value = true
        frame()
        assertEquals(0, counter.value)
    }

    @Test
    fun `a value not shown on one visit is still restored on the next`() {
        val withCounter = mutableStateOf(true)
        showPages { if (withCounter.value) Counter() }
        // On this return to "a" no Counter is composed, because withCounter is false.
        raiseAndSwap { withCounter.value = false }
        page.value = "b"
        frame()
        // The counter is composed again only on the next visit, and the 3 saved two visits earlier
        // is still restored.
        withCounter.value = true
        page.value = "a"
        frame()
        assertEquals(3, counter.value)
    }

    @Test
    fun `a holder inside another holder's page keeps its pages' state`() {
        showPages {
            // A second holder nested inside page "a" keeps its own "inner" page; its counter still
            // comes back as 3 after the outer page leaves and returns.
            rememberSaveableStateHolder().SaveableStateProvider("inner") { Counter() }
        }
        raiseAndSwap()
        assertEquals(3, counter.value)
    }
}
