/*
 * Axis-aligned rectangle given by its extremes; width and height are derived from them.
 */
package com.torvotra.senalux.game.ui

data class Bounds(
    val minX: Float,
    val maxX: Float,
    val minY: Float,
    val maxY: Float
) {
    val height: Float
        get() = maxY - minY

    val width: Float
        get() = maxX - minX
}
