/*
 * A stateless hex that turns every passing laser one step with rotateLeft(1), keeps its color, and
 * uses the Laser120In and Laser120Out sprites for every side.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class LargeRotatorHex : BaseHex(GameSprite.HexRotator1) {
    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.map { l -> Laser(l.direction.rotateLeft(1), l.color) }
    }

    override fun clone() = LargeRotatorHex()

    override fun inSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser120In)
    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser120Out)
}
