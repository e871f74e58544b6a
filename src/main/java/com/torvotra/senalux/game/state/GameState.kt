package com.torvotra.senalux.game.state

import app.events.Game
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import game.sprites.GameSprite
import hexgrid.render.Drawable

/**
 * A level: the hex grid and the storage of hexes the player can place, with the hex counts
 * that earn three and two shards.
 */
class GameState @JsonCreator constructor(
	@get:JsonProperty @param:JsonProperty("grid") val grid: HexGameGrid,
	@get:JsonProperty @param:JsonProperty("storageGrid") val storageGrid: HexStorage,
	@get:JsonProperty @param:JsonProperty("score3") val score3: Int = 0,
	@get:JsonProperty @param:JsonProperty("score2") val score2: Int = 0,
) {
	constructor(grid: HexGameGrid, storageGrid: HexStorage) : this(grid, storageGrid, 0, 0)

	/** A fresh copy of what is saved of this state, without anything the play has lit. */
	val clean: GameState
		get() = Game.instance.json().let { it.fromJson(it.toJson(this), GameState::class.java) as GameState }

	companion object {
		/** The steps a target must stay powered before it counts as solved. */
		const val NUM_STEPS_POWERED_FOR_SOLVED = 10

		private fun sprite(key: GameSprite) = Game.instance.get(Drawable::class, key)
		val hidden get() = sprite(GameSprite.HexStateHidden)
		val rotatable get() = sprite(GameSprite.HexStateRotatable)
		val movable get() = sprite(GameSprite.HexStateMovable)
		val flippable get() = sprite(GameSprite.HexStateFlippable)
		val flippableIndicator get() = sprite(GameSprite.HexStateFlippableIndicator)
		val base get() = sprite(GameSprite.BaseHex)
		val baseBack get() = sprite(GameSprite.BaseBackHex)
	}
}
