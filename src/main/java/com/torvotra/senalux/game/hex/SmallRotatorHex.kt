/*
 * A hex tile that turns every incoming laser two direction steps to the left, keeping its color,
 * and draws laser segments with the 120-degree in and out sprites.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class SmallRotatorHex : BaseHex(GameSprite.HexRotator2) {
    override fun inSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser120In
    )

    override fun outSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser120Out
    )

    /**
     * Each laser maps to exactly one output, so the number of lasers is unchanged.
     */
    override fun handleLasers(lasers: List<Laser>): List<Laser> =
        lasers.map { Laser(it.direction.rotateLeft(2), it.color) }

    override fun clone() = SmallRotatorHex()
}
