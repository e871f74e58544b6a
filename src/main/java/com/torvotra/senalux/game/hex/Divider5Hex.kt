/*
 * Splits the first laser travelling Up into five lasers heading DownLeft, UpLeft, Up, UpRight and
 * DownRight, dividing each channel so the parts sum to the input. Every laser not travelling Up
 * goes onward as a Down laser of the same colour. The five split lasers appear on every call,
 * built from the BLACK colour when no Up laser arrives, and any further Up lasers are dropped.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable
import kotlin.math.ceil

class Divider5Hex: BaseHex(GameSprite.HexDivider5) {
    override fun clone(): Hex {
        return Divider5Hex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        val sourceLaser = lasers.firstOrNull{it.direction == singleDir}
        val c = (sourceLaser?.color ?: Laser.LaserColor.BLACK)
        // Offsets of just over each fifth give the remainder to the earlier outputs: red 7 splits
        // as 2, 2, 1, 1, 1. A zero channel stays 0 in every output, since ceil of a small negative
        // value is -0.0, which toInt turns into 0.
        val newLasers = listOf(Laser(HexDirection.DownLeft,
            Laser.LaserColor(
                ceil(c.red / 5.0).toInt(),
                ceil(c.green / 5.0).toInt(),
                ceil(c.blue / 5.0).toInt())),
            Laser(HexDirection.UpLeft,
                Laser.LaserColor(
                    ceil(c.red / 5.0 - 0.201).toInt(),
                    ceil(c.green / 5.0 - 0.201).toInt(),
                    ceil(c.blue / 5.0 - 0.201).toInt())),
            Laser(HexDirection.Up,
                Laser.LaserColor(
                    ceil(c.red / 5.0 - 0.401).toInt(),
                    ceil(c.green / 5.0 - 0.401).toInt(),
                    ceil(c.blue / 5.0 - 0.401).toInt())),
            Laser(HexDirection.UpRight,
                Laser.LaserColor(
                    ceil(c.red / 5.0 - 0.601).toInt(),
                    ceil(c.green / 5.0 - 0.601).toInt(),
                    ceil(c.blue / 5.0 - 0.601).toInt())),
            Laser(HexDirection.DownRight,
                Laser.LaserColor(
                    ceil(c.red / 5.0 - 0.801).toInt(),
                    ceil(c.green / 5.0 - 0.801).toInt(),
                    ceil(c.blue / 5.0 - 0.801).toInt())))
        val multiLasers = lasers.filter { it.direction != singleDir }
        val redirectedLasers = multiLasers.map { Laser(HexDirection.Down, it.color) }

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
    }
}
