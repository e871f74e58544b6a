/*
 * A blocking cell that lets lasers with direction Up or Down pass unchanged and absorbs all
 * others. Its entry sprite depends on whether the direction is open.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.Drawable

@Suppress("unused")
class TwoWaysBlockingHex : BaseHex(GameSprite.HexBlocking1) {

    override fun clone(): Hex {
        return TwoWaysBlockingHex()
    }

    companion object {
        // Directions in which lasers pass through.
        val open = listOf(
                HexDirection.Up,
                HexDirection.Down
        )
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // Passing lasers keep their direction and colour; any other direction yields no output.
        return lasers.filter { open.contains(it.direction) }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return when {
            // Open directions use the 180 entry sprite and every other direction uses the 0
            // variant.
            open.contains(dir) -> Game.instance.get(Drawable::class, GameSprite.Laser180In)
            else               -> Game.instance.get(Drawable::class, GameSprite.Laser0In)
        }
    }

    override fun outSprite(dir: HexDirection): Drawable {
        // The exit sprite is Laser180Out for every direction.
        return Game.instance.get(Drawable::class, GameSprite.Laser180Out)
    }
}
