/*
 * Defines a blank grid cell that draws nothing and lets every laser pass through untouched.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.DrawContext
import hexgrid.render.Drawable

class EmptyHex() : BaseHex(GameSprite.BaseHex) {
	override fun clone() = EmptyHex()

	override fun inSprite(dir: HexDirection): Drawable = Game.instance.get(Drawable::class, GameSprite.Laser180In)

	override fun outSprite(dir: HexDirection): Drawable = Game.instance.get(Drawable::class, GameSprite.Laser180Out)

	// empty cells draw nothing
	override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
	}

	/**
	 * Returns the same list, so each laser keeps its direction and color; an empty input gives an
	 * empty output.
	 */
	override fun handleLasers(lasers: List<Laser>): List<Laser> = lasers
}
