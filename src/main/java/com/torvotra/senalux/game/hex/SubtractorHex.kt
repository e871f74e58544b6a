/*
 * A tile that merges lasers arriving on its UpLeft and UpRight sides into a single Up laser whose
 * color is the per-channel absolute difference of the two inputs.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable
import kotlin.math.abs

class SubtractorHex : BaseHex(GameSprite.HexSubtractor) {
    override fun inSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser120In
    )

    override fun outSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser120Out
    )

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // Lasers on any other side are discarded here and never reach the output.
        val inLasers =
            lasers.filter { it.direction == HexDirection.UpLeft || it.direction == HexDirection.UpRight }
                .map { it.color }
        return if (inLasers.size == 1) {
            listOf(Laser(HexDirection.Up, inLasers.first()))
        } else if (inLasers.size == 2) {
            listOf(Laser(HexDirection.Up, Laser.LaserColor(
                abs(inLasers[0].red - inLasers[1].red),
                abs(inLasers[0].green - inLasers[1].green),
                abs(inLasers[0].blue - inLasers[1].blue)
            )))
        } else {
            // No matching laser, or more than two, produces no output.
            listOf()
        }
    }

    override fun clone() = SubtractorHex()
}
