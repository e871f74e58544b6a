package com.torvotra.senalux.game.state

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.hex.HexContainer

/**
 * A cell position in axial hex coordinates.
 */
data class GridPos @JsonCreator constructor(
	@get:JsonProperty @param:JsonProperty("a") val a: Int,
	@get:JsonProperty @param:JsonProperty("b") val b: Int
) {
	/** The neighbouring position in the given direction. */
	fun withAppliedDirection(dir: HexDirection) = GridPos(a + dir.gridPos.a, b + dir.gridPos.b)
}

/** Something placed at a grid position. */
interface HasGridPos {
	val pos: GridPos
}

/** Something holding a hex container that can be replaced. */
interface HasContainer {
	var container: HexContainer
}
