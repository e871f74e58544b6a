/*
 * Defines a grid cell that emits a laser of its own color when lit from any of three input sides.
 * Drawing tints the inherited sprite with that color through a pooled Color. Laser handling turns
 * the incoming lasers into one outgoing beam.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import com.badlogic.gdx.math.Vector2
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool

class EmitterHex(@get:JsonProperty override val laserColor: Laser.LaserColor) : BaseHex(GameSprite.HexEmitter), HasLaserColor {
	companion object {
		/**
		 * Only lasers whose direction is one of these three count as input; all others are
		 * dropped.
		 */
		val inDirections = setOf(HexDirection.Up, HexDirection.UpLeft, HexDirection.UpRight)
	}

	override fun clone() = EmitterHex(laserColor)

	override fun inSprite(dir: HexDirection): Drawable = Game.instance.get(Drawable::class, GameSprite.Laser0In)

	override fun outSprite(dir: HexDirection): Drawable = Game.instance.get(Drawable::class, GameSprite.Laser120Out)

	override fun isIdentical(hex: Hex) = hex is EmitterHex && hex.laserColor == laserColor

	override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
		val batch = drawContext.spriteBatch
		val itemDrawColor = laserColor.itemDrawColor
		// tint the batch with the laser color, then restore the previous color
		val previousColor = colorPool.obtain()
		previousColor.set(batch.color)
		batch.setColor(itemDrawColor.r.clamp01(), itemDrawColor.g.clamp01(), itemDrawColor.b.clamp01(), itemDrawColor.a.clamp01())
		super.draw(drawContext, pos, rotation, flip)
		batch.color = previousColor
		// The pooled color goes back to the pool only after the batch color has been reset from
		// it.
		colorPool.free(previousColor)
	}

	/**
	 * Returns nothing when no input laser arrives. Otherwise it returns one Up laser whose color
	 * is laserColor scaled by the input count, so lasers from Up and UpRight give scale(2f).
	 */
	override fun handleLasers(lasers: List<Laser>): List<Laser> {
		val inputLasers = lasers.filter { it.direction in inDirections }
		if (inputLasers.isEmpty()) return emptyList()

		val outputColor = laserColor.scale(inputLasers.size.toFloat())
		return listOf(Laser(HexDirection.Up, outputColor))
	}
}
