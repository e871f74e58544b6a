/*
 * Filters each laser by its direction of travel, removing one colour channel per axis: red on the
 * UpRight/DownLeft axis, green on UpLeft/DownRight, and blue on Up/Down. handleLasers returns one
 * laser per input in the same direction, so nothing is added or dropped. The sprite getters return
 * the 180-degree laser sprites whatever direction is asked for.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class DirectionalFilterCMYHex: BaseHex(GameSprite.HexFilterDirectionalCMY) {
    override fun clone(): Hex {
        return DirectionalFilterCMYHex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.map { it -> (fun (): Laser {
            // Example: a laser heading Up with colour (5, 5, 5) leaves as (5, 5, 0).
            val r = if (it.direction == HexDirection.UpRight ||
                        it.direction == HexDirection.DownLeft) {
                0
            } else {
                it.color.red
            }
            val g = if (it.direction == HexDirection.UpLeft ||
                        it.direction == HexDirection.DownRight) {
                0
            } else {
                it.color.green
            }
            val b = if (it.direction == HexDirection.Up ||
                        it.direction == HexDirection.Down) {
                0
            } else {
                it.color.blue
            }
            return Laser(it.direction, Laser.LaserColor(r, g, b))
        })() }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser180In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser180Out)
    }
}
