/*
 * A mirror cell that redirects each incoming laser through a fixed table and keeps its colour.
 * handleLasers emits one laser for each input whose direction is in the table and drops the rest.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable

@Suppress("unused")
class ThreeSidedMirrorHex : BaseHex(GameSprite.HexThreeSidedMirror) {

    override fun clone(): Hex {
        return ThreeSidedMirrorHex()
    }

    companion object {
        // Incoming laser direction to the direction it leaves in.
        val directionMap = hashMapOf(
                HexDirection.Up to HexDirection.DownLeft,
                HexDirection.UpLeft to HexDirection.UpRight,
                HexDirection.UpRight to HexDirection.Down,
                HexDirection.Down to HexDirection.UpLeft,
                HexDirection.DownRight to HexDirection.Up,
                HexDirection.DownLeft to HexDirection.DownRight
        )
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // The filter ensures the key exists, so the !! lookup cannot throw.
        return lasers
                .filter { directionMap.containsKey(it.direction) }
                .map { Laser(directionMap[it.direction]!!, it.color) }
    }

    /**
     * The same entry sprite is used for every direction.
     */
    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120Out)
    }
}
