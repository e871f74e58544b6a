/*
 * Defines what every grid cell provides: copying, sprites per laser direction, comparison,
 * drawing, and turning incoming lasers into outgoing ones. The Jackson annotation stores the
 * concrete class name under "class", so saved cells deserialize to their own type.
 */
package com.torvotra.senalux.game.hex

import com.badlogic.gdx.math.Vector2
import com.fasterxml.jackson.annotation.JsonTypeInfo
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.DrawContext
import hexgrid.render.Drawable

@JsonTypeInfo(
		include = JsonTypeInfo.As.PROPERTY,
		property = "class",
		use = JsonTypeInfo.Id.CLASS
)
interface Hex {

	fun clone(): Hex

	fun inSprite(dir: HexDirection): Drawable

	fun outSprite(dir: HexDirection): Drawable

	fun isIdentical(hex: Hex): Boolean

	fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean)

	fun handleLasers(lasers: List<Laser>): List<Laser>
}
