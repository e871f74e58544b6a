/*
 * Keeps only the colour channel tied to a laser's axis of travel and zeroes the other two: red
 * survives on Up/Down, green on UpLeft/DownRight, and blue on UpRight/DownLeft. Each input laser
 * yields exactly one output in the same direction. The sprite getters return the 180-degree laser
 * sprites regardless of the direction passed in.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class DirectionalFilterRGBHex: BaseHex(GameSprite.HexFilterDirectionalRGB) {
    override fun clone(): Hex {
        return DirectionalFilterRGBHex()
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return lasers.map { it -> (fun (): Laser {
            // Example: colour (4, 2, 7) travelling UpLeft comes out as (0, 2, 0); a direction
            // outside these three pairs would come out with every channel 0.
            val r = if (it.direction == HexDirection.Up ||
                    it.direction == HexDirection.Down) {
                    it.color.red
                } else {
                    0
                }
            val g = if (it.direction == HexDirection.UpLeft ||
                    it.direction == HexDirection.DownRight) {
                    it.color.green
                } else {
                    0
                }
            val b = if (it.direction == HexDirection.UpRight ||
                    it.direction == HexDirection.DownLeft) {
                    it.color.blue
                } else {
                    0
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
