/*
 * Hex tile that keeps each laser's direction and subtracts a fixed white colour from its colour,
 * drawn with the HexAttenuator sprite and straight laser sprites.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable
import game.sprites.GameSprite

class AttenuatorHex : BaseHex(GameSprite.HexAttenuator) {

    override fun clone(): Hex {
        return AttenuatorHex()
    }

    companion object {
        /**
         * One shared value, built once, subtracted from every laser passing through.
         */
        val white = Laser.LaserColor(1,1,1)
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.map {
            Laser(it.direction, it.color.subtract(white))
        }
    }

    override fun inSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180In)
    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180Out)
}
