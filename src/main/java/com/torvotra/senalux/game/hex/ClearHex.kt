/*
 * Hex tile that lets every laser through unchanged, returning the very list it was given; the
 * laser is drawn with straight 180 sprites.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable
import game.sprites.GameSprite

class ClearHex : BaseHex(GameSprite.HexClear) {
    override fun clone(): Hex {
        return ClearHex()
    }

    override fun inSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180In)
    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180Out)
    override fun handleLasers(lasers: List<Laser>) = lasers
}
