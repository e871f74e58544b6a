/*
 * A two-sided mirror that swaps Up with DownLeft and Down with UpRight, keeping each laser's
 * color, and drops lasers moving UpLeft or DownRight.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.Drawable
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser

class SideAlignedMirrorHex : BaseHex(GameSprite.HexMirror2) {
    companion object {
        /**
         * Each pair maps both ways, so the map is its own inverse.
         */
        val directionMap = hashMapOf(
            HexDirection.Up to HexDirection.DownLeft,
            HexDirection.DownLeft to HexDirection.Up,

            HexDirection.Down to HexDirection.UpRight,
            HexDirection.UpRight to HexDirection.Down
        )
    }

    override fun clone(): Hex {
        return SideAlignedMirrorHex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // The filter keeps only directions that are keys of the map, so the !! lookup always finds
        // a value.
        return lasers.filter { it.direction in directionMap }.map { Laser(directionMap[it.direction]!!, it.color) }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        // The semi-mirror's map has the same four keys as this one, so mapped directions get
        // Laser60In and UpLeft or DownRight get Laser0In.
        return if (dir in SideAlignedSemiMirrorHex.directionMap) {
            Game.instance.get(Drawable::class, GameSprite.Laser60In)
        } else {
            Game.instance.get(Drawable::class, GameSprite.Laser0In)
        }
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser60Out)
    }
}
