/*
 * Splits the first laser travelling Up into three lasers heading UpLeft, Up and UpRight, sharing
 * out each channel so the parts add back up to the input. Every laser arriving DownRight, Down or
 * DownLeft becomes a Down laser of the same colour. The three split lasers are emitted on every
 * call, built from the BLACK colour when no Up laser is present, and any other lasers are dropped.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable
import kotlin.math.ceil

class Divider3Hex: BaseHex(GameSprite.HexDivider3) {
    override fun clone(): Hex {
        return Divider3Hex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        val sourceLaser = lasers.firstOrNull{it.direction == singleDir}
        val c = (sourceLaser?.color ?: Laser.LaserColor.BLACK)
        // Subtracting just over a third or two thirds before ceil hands the remainder to the
        // earlier outputs: red 7 gives 3, 2, 2 and red 4 gives 2, 1, 1.
        val newLasers = listOf(Laser(HexDirection.UpLeft,
            Laser.LaserColor(
                ceil(c.red / 3.0).toInt(),
                ceil(c.green / 3.0).toInt(),
                ceil(c.blue / 3.0).toInt())),
        Laser(HexDirection.Up,
            Laser.LaserColor(
                ceil(c.red / 3.0 - 0.334).toInt(),
                ceil(c.green / 3.0 - 0.334).toInt(),
                ceil(c.blue / 3.0 - 0.334).toInt())),
        Laser(HexDirection.UpRight,
            Laser.LaserColor(
                ceil(c.red / 3.0 - 0.667).toInt(),
                ceil(c.green / 3.0 - 0.667).toInt(),
                ceil(c.blue / 3.0 - 0.667).toInt())))
        val redirectedLasers = lasers
            .filter { multiDir.contains( it.direction) }
            .map { Laser(HexDirection.Down, it.color) }

        return newLasers + redirectedLasers
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120Out)
    }

    companion object {
        val singleDir = HexDirection.Up
        val multiDir = listOf(
            HexDirection.DownRight,
            HexDirection.Down,
            HexDirection.DownLeft)
    }
}
