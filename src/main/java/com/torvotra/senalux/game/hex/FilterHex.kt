/*
 * Defines a grid cell that blocks chosen color channels. Three flags set both the drawing tint and
 * which channels are zeroed in passing lasers. The tint is computed once at construction and
 * applied around the inherited draw.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool

class FilterHex(
			@get:JsonProperty val filterRed:Boolean,
			@get:JsonProperty val filterGreen:Boolean,
			@get:JsonProperty val filterBlue:Boolean
) : BaseHex(GameSprite.HexFilter) {
	override fun clone() = FilterHex(filterRed, filterGreen, filterBlue)

	/**
	 * A filtered channel gets 0 and a kept one gets 1, so filterRed alone gives (0, 1, 1, 1).
	 */
	val drawColor = run {
		val redMult = if(filterRed) 0f else 1f
		val greenMult = if(filterGreen) 0f else 1f
		val blueMult = if(filterBlue) 0f else 1f
		Color(redMult, greenMult, blueMult, 1f)
	}

	override fun inSprite(dir: HexDirection): Drawable = Game.instance.get(Drawable::class, GameSprite.Laser180In)

	override fun outSprite(dir: HexDirection): Drawable = Game.instance.get(Drawable::class, GameSprite.Laser180Out)

	/**
	 * Two filters match only when all three flags agree.
	 */
	override fun isIdentical(hex: Hex) = hex is FilterHex && hex.filterRed == filterRed && hex.filterGreen == filterGreen && hex.filterBlue == filterBlue

	override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
		val batch = drawContext.spriteBatch
		// tint the batch with the filter color, then restore the previous color
		val previousColor = colorPool.obtain()
		previousColor.set(batch.color)
		batch.setColor(drawColor.r.clamp01(), drawColor.g.clamp01(), drawColor.b.clamp01(), drawColor.a.clamp01())
		super.draw(drawContext, pos, rotation, flip)
		batch.color = previousColor
		colorPool.free(previousColor)
	}

	/**
	 * Each laser keeps its direction and its unfiltered channels. With filterGreen only, red 2,
	 * green 3, blue 0 becomes red 2, green 0, blue 0.
	 */
	override fun handleLasers(lasers: List<Laser>): List<Laser> = lasers.map {
		Laser(it.direction, Laser.LaserColor(
				red = if(filterRed) 0 else it.color.red,
				green = if(filterGreen) 0 else it.color.green,
				blue = if(filterBlue) 0 else it.color.blue
		))
	}
}
