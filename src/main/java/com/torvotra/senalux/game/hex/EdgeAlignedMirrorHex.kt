/*
 * Reflects lasers by swapping directions in pairs, Up with UpLeft, Down with DownRight and UpRight
 * with DownLeft, while keeping each laser's colour. Lasers whose direction is absent from the map
 * are dropped. Both sprite getters return the 120-degree laser sprites without looking at the
 * direction.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class EdgeAlignedMirrorHex: BaseHex(GameSprite.HexMirror1) {
    override fun clone(): Hex {
        return EdgeAlignedMirrorHex()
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
        val directionMap = hashMapOf(
            Pair(HexDirection.Up, HexDirection.UpLeft),
            Pair(HexDirection.DownRight, HexDirection.Down),
            Pair(HexDirection.UpLeft, HexDirection.Up),
            Pair(HexDirection.Down, HexDirection.DownRight),
            Pair(HexDirection.UpRight, HexDirection.DownLeft),
            Pair(HexDirection.DownLeft, HexDirection.UpRight)
        )
    }
}
