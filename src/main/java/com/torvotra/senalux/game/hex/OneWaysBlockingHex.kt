/*
 * Passes through unchanged only the lasers whose direction is one of the four diagonals in open,
 * and drops any moving Up or Down. Entry sprites tell these two groups apart, while every exit
 * uses the same sprite.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.Drawable
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser

class OneWaysBlockingHex: BaseHex(GameSprite.HexBlocking2) {
    companion object{
        // Directions in which lasers may pass through this hex
        val open = listOf(HexDirection.UpLeft, HexDirection.UpRight, HexDirection.DownLeft, HexDirection.DownRight)
    }

    override fun clone(): Hex = OneWaysBlockingHex()

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        val result = ArrayList<Laser>()
        for(laser in lasers){
            // Kept lasers keep their direction, color and input order, and an empty list yields an
            // empty list.
            if(open.contains(laser.direction)){
                result.add(laser)
            }
        }
        return result
    }

    override fun inSprite(dir: HexDirection): Drawable {
        // Open directions get Laser180In and Up or Down get Laser0In, matching what handleLasers
        // keeps and drops.
        return if (open.contains(dir))
            Game.instance.get(Drawable::class, GameSprite.Laser180In)
        else
            Game.instance.get(Drawable::class, GameSprite.Laser0In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser180Out)
    }
}
