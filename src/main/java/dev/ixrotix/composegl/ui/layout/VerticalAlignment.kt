/*
 * Four vertical placements, one of which aligns on a baseline.
 */
package dev.ixrotix.composegl.ui.layout

enum class VerticalAlignment { Top, Centre, Bottom, Baseline }
