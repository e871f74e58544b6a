/*
 * Splits a single Up laser into three single-channel lasers and merges lasers from the three lower
 * directions into one. Every call returns the three split lasers plus the merged one, even when
 * nothing arrives.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.Drawable
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.game.state.Laser.LaserColor

class PrismHex: BaseHex(GameSprite.HexPrism) {
    companion object{
        /**
         * A direction's index in this list picks its channel, both when splitting and when
         * merging: DownRight carries red, Down green and DownLeft blue.
         */
        val multiDir = listOf(HexDirection.DownRight, HexDirection.Down, HexDirection.DownLeft)
        val singleDir = HexDirection.Up
    }

    // Keeps only the color channel matching the index (0 = red, 1 = green, 2 = blue)
    private fun filterColor(laserColor: LaserColor, index: Int): LaserColor{
        return LaserColor(
            if(index==0) laserColor.red else 0,
            if(index==1) laserColor.green else 0,
            if(index==2) laserColor.blue else 0
        )
    }

    override fun clone(): Hex = PrismHex()

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // A single laser from singleDir is split into its color channels
        val singleIn = lasers.filter { it.direction == singleDir }.let {
            // With no Up laser, or with two or more, the source is null and all three forward
            // lasers come out black.
            if(it.size == 1) it[0] else null
        }
        val singleColors = singleIn?.color ?: LaserColor.BLACK
        val forward = multiDir.mapIndexed { i, it ->
            val color = filterColor(singleColors, i)
            Laser(it.rotateRight(3), color)
        }

        // Lasers from multiDir are merged back into one laser
        var reverseColor = LaserColor.BLACK
        for(laser in lasers.filter { it.direction in multiDir }){
            // Each laser adds only the channel of its index, so a Down laser contributes just its
            // green, and two DownRight lasers add their reds together.
            reverseColor = reverseColor.add(filterColor(laser.color, multiDir.indexOf(laser.direction)))
        }
        val reverse = Laser(singleDir.rotateRight(3), reverseColor)

        // union builds an ordered set, so forward lasers come first and lasers equal under Laser's
        // equals appear only once.
        return (forward union listOf(reverse)).toList()
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120Out)
    }
}
