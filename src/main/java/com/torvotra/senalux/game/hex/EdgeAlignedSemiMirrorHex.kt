/*
 * Acts as a one-sided mirror: lasers travelling Up, DownRight or UpRight are turned to UpLeft,
 * Down and DownLeft, while lasers already travelling UpLeft, Down or DownLeft pass through
 * unchanged. Colours are kept, unmapped directions are dropped, and the 120-degree laser sprites
 * are returned for any direction.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class EdgeAlignedSemiMirrorHex: BaseHex(GameSprite.HexSemiMirror1) {
    override fun clone(): Hex {
        return EdgeAlignedSemiMirrorHex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers
            .filter { it.direction in directionMap }
            .map { Laser(directionMap[it.direction]!!, it.color) }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120Out)
    }

    companion object {
        /**
         * The self-mapping entries form the pass-through half; removing one would make the filter
         * in handleLasers drop that direction instead.
         */
        val directionMap = hashMapOf(
            Pair(HexDirection.Up, HexDirection.UpLeft),
            Pair(HexDirection.DownRight, HexDirection.Down),
            Pair(HexDirection.UpLeft, HexDirection.UpLeft),
            Pair(HexDirection.Down, HexDirection.Down),
            Pair(HexDirection.UpRight, HexDirection.DownLeft),
            Pair(HexDirection.DownLeft, HexDirection.DownLeft)
        )
    }
}
