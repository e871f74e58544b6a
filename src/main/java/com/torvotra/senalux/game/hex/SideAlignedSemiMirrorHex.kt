/*
 * Redirects lasers from four directions into just two, keeping each laser's color, and drops
 * lasers moving UpLeft or DownRight.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.Drawable
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser

class SideAlignedSemiMirrorHex: BaseHex(GameSprite.HexSemiMirror2) {
    companion object{
        /**
         * Not symmetric: Up and DownLeft both leave as DownLeft, and Down and UpRight both leave
         * as Down, so two inputs can yield two lasers in one direction.
         */
        val directionMap = hashMapOf(
            HexDirection.Up to HexDirection.DownLeft,
            HexDirection.DownLeft to HexDirection.DownLeft,

            HexDirection.Down to HexDirection.Down,
            HexDirection.UpRight to HexDirection.Down
        )
    }

    override fun clone(): Hex {
        return SideAlignedSemiMirrorHex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.filter { it.direction in directionMap }.map { Laser(directionMap[it.direction]!!, it.color) }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        // Mapped directions get Laser60In and the two dropped ones get Laser0In, while every exit
        // uses Laser180Out.
        return if (dir in directionMap) {
            Game.instance.get(Drawable::class, GameSprite.Laser60In)
        } else {
            Game.instance.get(Drawable::class, GameSprite.Laser0In)
        }
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return  Game.instance.get(Drawable::class, GameSprite.Laser180Out)
    }
}
