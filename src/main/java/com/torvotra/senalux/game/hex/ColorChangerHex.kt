/*
 * Hex tile that passes lasers from three of the six directions, turning each one step left and
 * reordering its colour channels; the others are dropped.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable
import game.sprites.GameSprite

class ColorChangerHex : BaseHex(GameSprite.HexColorChanger) {
    override fun clone(): Hex {
        return ColorChangerHex()
    }

    private companion object {
        /**
         * Lasers with any other direction are filtered out before mapping, so they produce no
         * output.
         */
        val inDirections = setOf(HexDirection.Down, HexDirection.UpLeft, HexDirection.UpRight)
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.filter {
            inDirections.contains(it.direction)
        }.map {
            // The colour is rebuilt from green, blue and red, so each channel shifts one position;
            // a laser in Down comes out with direction Down.rotateLeft(1).
            Laser(it.direction.rotateLeft(1), Laser.LaserColor(it.color.green, it.color.blue, it.color.red))
        }
    }

    override fun inSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser120In)

    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser120Out)
}
