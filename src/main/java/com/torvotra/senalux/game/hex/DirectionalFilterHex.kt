/*
 * Filters lasers passing through a hex by direction: each laser keeps its direction but only the
 * one colour channel matched to its travel axis, with the other two set to zero.
 */
package com.torvotra.senalux.game.hex

import com.torvotra.senalux.ah
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.general.g.n
import com.torvotra.senalux.general.q

/** Wavelength filter based on direction */
class DirectionalFilterHex : BaseHex(n.HexFilterDirectional)
{
	override fun inSprite(dir: HexDirection): q
	{
		// The sprite lookup ignores dir, so every incoming side shows the same sprite.
		return ah.TN.lE().a(q::class, n.Laser180In)
	}

	override fun outSprite(dir: HexDirection): q
	{
		return ah.TN.lE().a(q::class, n.Laser180Out)
	}

	override fun clone(): Hex
	{
		// The new instance copies no state from this one.
		val out = DirectionalFilterHex()
		return out
	}


	override fun handleLasers(lasers: List<Laser>): List<Laser>
	{
		val redSet = setOf(HexDirection.UpRight, HexDirection.DownLeft)
		val greenSet = setOf(HexDirection.Up, HexDirection.Down)
		val blueSet = setOf(HexDirection.UpLeft, HexDirection.DownRight)

		// Example: a laser going Up with colour (5, 7, 9) comes out as (0, 7, 0), while one going
		// UpRight keeps only its red.
		return lasers.map { laser ->
			Laser(laser.direction, Laser.LaserColor(
				if (redSet.contains(laser.direction)) {
					laser.color.red
				} else {
					0
				},
				if (greenSet.contains(laser.direction)) {
					laser.color.green
				} else {
					0
				},
				if (blueSet.contains(laser.direction)) {
					laser.color.blue
				} else {
					0
				}
			))
		}
	}
}
