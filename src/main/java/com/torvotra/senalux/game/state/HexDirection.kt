/*
 * Six hex directions in counter-clockwise order, each with a grid offset and an angle of 60
 * degrees per ordinal step. Rotations add or subtract ordinals and wrap the result back into
 * range.
 */
package com.torvotra.senalux.game.state

enum class HexDirection(val gridPos: GridPos) {
    Up(GridPos(1, 0)),
    UpLeft(GridPos(1, -1)),
    DownLeft(GridPos(0, -1)),
    Down(GridPos(-1, 0)),
    DownRight(GridPos(-1, 1)),
    UpRight(GridPos(0, 1));

    val angle
        get() = ordinal * 60f

    private fun rotate(amount: Int): HexDirection {
        return values()[clipOrd(ordinal + amount)]
    }

    fun deRotate(direction: HexDirection) = rotate(-direction.ordinal)
    fun rotate(direction: HexDirection) = rotate(direction.ordinal)
    fun rotateLeft(amount: Int = 1) = rotate(amount)
    fun rotateRight(amount: Int = 1) = rotate(-amount)
    /**
     * Mirrors a direction by negating its ordinal: UpLeft (1) becomes clipOrd(-1) = (-1 % 6 + 6) %
     * 6 = 5, which is UpRight.
     */
    operator fun unaryMinus() = values()[clipOrd(-ordinal)]

    // Wraps any (also negative) ordinal into the range of directions
    private fun clipOrd(ord: Int) = (ord % size + size) % size
    fun flip() = when (this) {
        UpRight -> UpLeft
        DownRight -> DownLeft
        UpLeft -> UpRight
        DownLeft -> DownRight
        Up -> Up
        Down -> Down
    }

    companion object {
        val size = values().size
    }
}
