/*
 * Checks the two shipped skins and the SkinFormat reader. Styles are resolved by name and set of
 * widget states, dotted names fall back to their parents, and overrides merge into a skin. A
 * resolved background is drawn onto a RecordingCanvas so its fill and border calls can be
 * compared. Malformed or ill-typed skin text must fail with a message that gives the line, the
 * column and the key path. drawn renders a background into a fixed 40 by 20 rect, and failure
 * returns the message of the IllegalArgumentException that read throws.
 */
package dev.ixrotix.composegl.ui.skin

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Rect
import dev.ixrotix.composegl.ui.graphics.Colour
import dev.ixrotix.composegl.ui.graphics.RecordingCanvas
import dev.ixrotix.composegl.ui.layout.Padding
import dev.ixrotix.composegl.ui.skin.WidgetState.Disabled
import dev.ixrotix.composegl.ui.skin.WidgetState.Focused
import dev.ixrotix.composegl.ui.skin.WidgetState.Hovered
import dev.ixrotix.composegl.ui.skin.WidgetState.Pressed
import dev.ixrotix.composegl.ui.text.TextStyle
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class SkinTest {
    private fun c(text: String) = Colour.parse(text)

    private fun drawn(style: ResolvedStyle): List<RecordingCanvas.Call> {
        val bounds = Rect(0f, 0f, 40f, 20f)
        // The background is drawn with the style's tint, so the recorded colours already carry any
        // tint.
        return RecordingCanvas(bounds).also { style.background.drawInto(it, bounds, style.tint) }.calls
    }

    private fun failure(text: String): String =
        assertFailsWith<IllegalArgumentException> { SkinFormat.read(text) }.message!!

    @Test
    fun bothShippedSkinsReadWhole() {
        val standard = Skin.default
        val contrast = Skin.highContrast
        // Both skins define the same 245 style names.
        assertEquals(245, standard.styles.size)
        assertEquals(standard.styles.keys, contrast.styles.keys)
        assertEquals("Standard" to "High contrast", standard.name to contrast.name)
        assertEquals(c("#E8ECF2"), standard.defaults!!.textColour)
        // A text block gives only a size; the font comes from the defaults.
        assertEquals(TextStyle(size = 14f, font = "default"), standard.resolve("tooltip").textStyle)
    }

    @Test
    fun backgroundNoneAndPaddingForms() {
        val quiet = Skin.default.resolve("button.quiet")
        // A "none" background resolves to Blank, which records no draw calls at all.
        assertEquals(SkinDrawable.Blank, quiet.background)
        assertEquals(Padding.symmetric(10f, 6f), quiet.padding)
        assertEquals(emptyList(), drawn(quiet))
        assertEquals(Padding.all(12f), Skin.default.resolve("panel").padding)
        assertEquals(Padding.symmetric(8f, 5f), Skin.default.resolve("tooltip").padding)
    }

    @Test
    fun boxDrawsFillThenBorderOfItsWidth() {
        val bounds = Rect(0f, 0f, 40f, 20f)
        val contrast = drawn(Skin.highContrast.resolve("panel"))
        // A box draws its fill first and its border second; the high-contrast panel's border has
        // width 2.
        assertEquals(RecordingCanvas.Fill(bounds, c("#000000"), 6f, bounds, 1f), contrast[0])
        assertEquals(RecordingCanvas.Border(bounds, c("#FFFFFF"), 2f, 6f, bounds, 1f), contrast[1])
        // No borderWidth given: one unit.
        assertEquals(1f, (drawn(Skin.default.resolve("panel"))[1] as RecordingCanvas.Border).width)
    }

    @Test
    fun stateBlocksAreHonoured() {
        val skin = Skin.default
        val hovered = skin.resolve("button", setOf(Hovered))
        assertEquals(c("#39445A"), hovered.background.fill)
        assertEquals(Padding.symmetric(14f, 8f), hovered.padding)
        assertEquals(c("#5B8DEF"), skin.resolve("button", setOf(Focused)).background.border)
        assertEquals(Offset(0f, 1f), skin.resolve("button", setOf(Pressed)).contentOffset)
        assertEquals(Offset.Zero, skin.resolve("button").contentOffset)
        val disabled = skin.resolve("button", setOf(Disabled))
        assertEquals(c("#5E6B7E"), disabled.textColour)
        // The disabled tint multiplies what the background draws.
        val fill = drawn(disabled)[0] as RecordingCanvas.Fill
        // The fill is compared by argb only, after the disabled tint has multiplied the drawn
        // colour.
        assertEquals(c("#A0232A35").argb, fill.colour.argb)
    }

    @Test
    fun statesLayerInOrderHoveredFocusedPressedDisabled() {
        val skin = Skin.default
        // States apply in the order Hovered, Focused, Pressed, Disabled and later ones win, so
        // Hovered with Focused gives the focused fill #2A3342 whatever order the set lists them
        // in.
        assertEquals(c("#2A3342"), skin.resolve("button", setOf(Hovered, Focused)).background.fill)
        assertEquals(c("#1A1F28"), skin.resolve("button", setOf(Pressed, Focused, Hovered)).background.fill)
        val all = skin.resolve("button", WidgetState.entries.toSet())
        // Disabled gives no background, so the press still shows under its colours.
        assertEquals(c("#1A1F28") to c("#5E6B7E"), all.background.fill to all.textColour)
    }

    @Test
    fun dottedNameFallsBackToItsParent() {
        val skin = Skin.default
        // "button.primary.small" has no style of its own, so it resolves exactly as
        // "button.primary" does.
        assertEquals(skin.resolve("button.primary", setOf(Hovered)), skin.resolve("button.primary.small", setOf(Hovered)))
        // A name with no match at any level resolves to the skin's defaults.
        assertEquals(skin.defaults, skin.resolve("nothing.here"))
    }

    @Test
    fun overridesMergeFieldByFieldAndStateByState() {
        // The override sets only the hovered text colour of "button".
        val override = SkinFormat.read("""{ "styles": { "button": { "hovered": { "textColour": "#FF0000" } } } }""")
        val skin = Skin.default.overriddenWith(override)
        val hovered = skin.resolve("button", setOf(Hovered))
        // The hovered fill still comes from the base skin, so the merge is per field, not per
        // state block.
        assertEquals(c("#FF0000") to c("#39445A"), hovered.textColour to hovered.background.fill)
        assertEquals(c("#2A3342"), skin.resolve("button", setOf(Focused)).background.fill)
        // The merged skin keeps the base skin's name, since the override gives none.
        assertEquals("Standard", skin.name)
    }

    @Test
    fun malformedTextNamesWhere() {
        val missingComma = failure(
            """
            {
              // a comment, with "quotes" and { braces }
              "name": "x"
              "styles": {}
            }
            """.trimIndent(),
        )
        assertTrue(missingComma.startsWith("line 4, column 3: expected ',' or '}'"), missingComma)
        val trailing = failure("""{ "styles": { "a": {}, } }""")
        // In { "styles": { "a": {}, } } the 24th character is the closing brace after the trailing
        // comma; "at styles" names the object being read.
        assertTrue(trailing.startsWith("line 1, column 24 at styles: expected a key in quotes"), trailing)
        assertTrue(failure("{ \"name\": \"open").contains("ends inside a string"))
        // Column 11 is the t of tru, just after "name": and a space.
        assertTrue(failure("{ \"name\": tru }").startsWith("line 1, column 11 at name: 'tru' is not a value"))
        assertTrue(failure("{ \"name\": \"a\", \"name\": \"b\" }").contains("given twice"))
        assertTrue(failure("{} {}").contains("more text after the end"))
    }

    @Test
    fun unknownOrIllTypedValuesNameTheirKeyPath() {
        fun style(body: String) = failure("{\n  \"styles\": {\n    \"button.primary\": $body\n  }\n}")
        // The key "colour" starts 16 characters into the body, at column 38; the message lists the
        // keys a style block allows.
        assertEquals(
            "line 3, column 38 at styles[\"button.primary\"].hovered.colour: unknown key \"colour\"; " +
                "known here: background, textColour, tint, padding, text, contentOffset",
            style("""{ "hovered": { "colour": "#FFFFFF" } }"""),
        )
        // The bad value "#12" starts 40 characters into the body, at column 62, and the path ends
        // at fill.
        assertEquals(
            "line 3, column 62 at styles[\"button.primary\"].background.fill: '#12' is not a colour: write #RRGGBB or #AARRGGBB",
            style("""{ "background": { "corner": 2, "fill": "#12" } }"""),
        )
        assertTrue(style("""{ "background": "solid" }""").endsWith("expected an object or \"none\", found the string \"solid\""))
        assertTrue(style("""{ "padding": [1, 2, 3] }""").endsWith("expected [horizontal, vertical], found a list"))
        assertTrue(style("""{ "background": { "corner": -1 } }""").endsWith("expected a number no less than 0, found the number -1"))
        assertTrue(style("""{ "text": { "size": "big" } }""").endsWith("expected a number, found the string \"big\""))
        // Unknown keys are refused at the top level too.
        assertTrue(failure("""{ "skin": {} }""").contains("unknown key \"skin\""))
    }
}
