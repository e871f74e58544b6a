/*
 * Marks a grid element that has a position and a replaceable hex container.
 */
package com.torvotra.senalux.game.state

import com.torvotra.senalux.game.hex.HexContainer

interface Cell : HasGridPos, HasContainer {
	override var container: HexContainer
	override val pos: GridPos
}
