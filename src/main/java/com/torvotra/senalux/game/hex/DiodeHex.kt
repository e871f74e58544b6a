/*
 * One-way hex tile: lasers whose direction is in open pass unchanged in direction and colour, and
 * all others are absorbed; outgoing beams always use the straight sprite.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable
import game.sprites.GameSprite

class DiodeHex : BaseHex(GameSprite.HexDiode) {
    override fun clone(): Hex {
        return DiodeHex()
    }

    companion object {
        /**
         * Only these three directions pass; Up, UpRight and DownRight are blocked.
         */
        val open = listOf(HexDirection.UpLeft, HexDirection.DownLeft, HexDirection.Down)
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.filter { open.contains(it.direction) }
    }

    /**
     * Up and DownRight get the 60-degree incoming sprite and every other direction the straight
     * one.
     */
    override fun inSprite(dir: HexDirection) =
        when (dir) {
            HexDirection.Up -> Game.instance.get(Drawable::class, GameSprite.Laser60In)
            HexDirection.DownRight -> Game.instance.get(Drawable::class, GameSprite.Laser60In)
            else -> Game.instance.get(Drawable::class, GameSprite.Laser180In)
        }

    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180Out)
}
