/*
 * Pairs drag checks (canDragFrom, canDragTo) with operations that fetch or place hex containers at
 * grid positions; canDragFrom returns a pair of a Boolean and a nullable HasContainer, and that
 * second type matches canDragTo's from argument.
 */
package com.torvotra.senalux.game.state

import com.torvotra.senalux.game.hex.HexContainer

interface DragAndDropProvider {

	fun getDragFrom(pos: GridPos): HexContainer
	fun getDragTo(pos: GridPos): HexContainer

	fun canDragFrom(pos: GridPos): Pair<Boolean, HasContainer?>
	fun canDragTo(pos: GridPos, from: HasContainer?): Boolean

	fun dragFrom(pos: GridPos, hexFromOtherArea: HexContainer)
	fun dragTo(pos: GridPos, hex: HexContainer)
}
