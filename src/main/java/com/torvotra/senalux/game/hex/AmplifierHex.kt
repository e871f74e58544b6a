/*
 * Hex tile that keeps each laser's direction and replaces its colour with that colour scaled by 2,
 * drawn with the HexAmplifier sprite and straight laser sprites.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable
import game.sprites.GameSprite

class AmplifierHex : BaseHex(GameSprite.HexAmplifier) {
    override fun clone(): Hex {
        // Carries no state, so a fresh instance is a full copy.
        return AmplifierHex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.map {
            Laser(it.direction, it.color.scale(2.0f))
        }
    }

    override fun inSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180In)
    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180Out)
}
