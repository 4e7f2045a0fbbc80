package dev.ixrotix.composegl.ui.layout

/**
 * What a [MeasurePolicy] measures in: the [layoutDirection], and scratch arrays kept from one
 * measure to the next so that a layout allocates nothing once it has settled. Each node has its
 * own scope, so a child's measure never overwrites its parent's arrays.
 *
 * The arrays handed out are at least [count] long and may be longer; the part a policy asked for
 * starts cleared (null placeables, zero floats). [placements] holds two floats a child, x then y.
 */
open class MeasureScope : PlacementScope {
    /**
     * Only this module sets it, before a policy measures.
     */
    var layoutDirection: LayoutDirection = LayoutDirection.Ltr
        internal set

    /**
     * These arrays only ever grow. A smaller measure reuses the larger array it left behind.
     */
    private var placeableArray = arrayOfNulls<Placeable>(0)
    private var sizeArray = FloatArray(0)
    private var positionArray = FloatArray(0)
    private var placementArray = FloatArray(0)
    private var offerArray = emptyArray<ConstraintsCache>()

    fun placeables(count: Int): Array<Placeable?> {
        // A new array is already all null. A reused one is cleared only in its first count slots,
        // so slots past count may still hold placeables from a larger earlier measure.
        if (placeableArray.size < count) placeableArray = arrayOfNulls(count) else placeableArray.fill(null, 0, count)
        return placeableArray
    }

    fun sizes(count: Int): FloatArray = fresh(sizeArray, count).also { sizeArray = it }

    fun positions(count: Int): FloatArray = fresh(positionArray, count).also { positionArray = it }

    /**
     * Two floats a child: child i's x sits at 2i and its y at 2i+1, so 3 children take 6.
     */
    fun placements(count: Int): FloatArray = fresh(placementArray, count * 2).also { placementArray = it }

    /** One [ConstraintsCache] a child, kept across measures so that a repeated offer is the same object. */
    fun offers(count: Int): Array<ConstraintsCache> {
        // Growing keeps each existing cache at its index and makes new ones only for the added
        // slots. A child's cache therefore survives the count rising.
        if (offerArray.size < count) offerArray = Array(count) { offerArray.getOrNull(it) ?: ConstraintsCache() }
        return offerArray
    }

    /**
     * Under [LayoutDirection.Rtl], turns the first [count] children's x placements, written in
     * left-to-right terms, into right-to-left ones across [width].
     */
    fun mirrorPlacements(width: Float, count: Int) {
        // Under Ltr the placements are already right.
        if (layoutDirection != LayoutDirection.Rtl) return
        for (i in 0 until count) {
            // An unmeasured child has no width to mirror across, so it is left as written.
            val placeable = placeableArray[i] ?: continue
            // Example: width 100, a child at x 10 and 20 wide lands at 100 - 10 - 20 = 70.
            placementArray[i * 2] = width - placementArray[i * 2] - placeable.width
        }
    }

    /**
     * A result of [width] by [height] that places the first [placeables] children at their
     * [placements]. It reads the arrays when placing, so it is placed before this scope measures
     * again.
     */
    fun layout(width: Float, height: Float, placeables: Int): MeasureResult = MeasureResult(width, height) {
        // Reads the arrays when placing, not when the result is made, so a later measure of this
        // scope changes what is placed.
        for (i in 0 until placeables) placeableArray[i]?.placeAt(placementArray[i * 2], placementArray[i * 2 + 1])
    }

    /** A result of [width] by [height] whose children [place] places. */
    fun layout(
        width: Float,
        height: Float,
        firstBaseline: Float = Float.NaN,
        lastBaseline: Float = Float.NaN,
        place: PlacementScope.() -> Unit,
    ): MeasureResult = MeasureResult(width, height, firstBaseline, lastBaseline) { place() }

    /**
     * A new FloatArray is already zeroed, so only a reused one needs filling.
     */
    private fun fresh(array: FloatArray, count: Int): FloatArray =
        if (array.size < count) FloatArray(count) else array.also { it.fill(0f, 0, count) }
}
