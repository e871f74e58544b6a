/*
 * Transforms lists of lasers, changing their directions while keeping their colors, or merging
 * them.
 */
package com.torvotra.senalux.game

import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser

class LaserMutator {
    fun rotateLasers (lasers: List<Laser>, direction: HexDirection): List<Laser> {
        return lasers.map {
            Laser(it.direction.rotate(direction), it.color)
        }
    }

    fun flipLaser (laser: Laser): Laser {
        return Laser(laser.direction.flip(), laser.color)
    }

    fun flipLasers (lasers: List<Laser>): List<Laser> {
        return lasers.map(::flipLaser)
    }

    /**
     * Drops BLACK lasers, then folds all lasers sharing a direction into one by adding their
     * colors, so at most one laser per direction remains.
     */
    fun reduceLasers (lasers: List<Laser>): List<Laser> {
        return lasers.filter { laser ->
            laser.color != Laser.LaserColor.BLACK
        }.groupBy { laser -> laser.direction }.map { entry ->
            entry.value.reduce { acc, laser ->
                Laser(entry.key, acc.color.add(laser.color))
            }
        }
    }
}
