/*
 * Splits each incoming laser into two lasers scaled by 0.5f, one turned two steps left and one
 * turned two steps right.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.Drawable
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser

class RoundSplitterHex: BaseHex(GameSprite.HexRoundSplitter) {
    override fun clone(): Hex = RoundSplitterHex()

    // Every laser is split into two half-strength lasers turned left and right
    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // n inputs give 2n outputs in input order, with the left turn before the right, and empty
        // input gives an empty list.
        return lasers.flatMap { laser ->
            listOf(
                Laser(laser.direction.rotateLeft(2), laser.color.scale(0.5f)),
                Laser(laser.direction.rotateRight(2), laser.color.scale(0.5f))
            )
        }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120Out)
    }
}
