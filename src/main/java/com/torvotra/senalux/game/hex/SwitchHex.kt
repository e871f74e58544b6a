/*
 * A stateful tile that opens when a laser reaches any of its four diagonal sides and, while open,
 * passes lasers on its Up and Down sides unchanged. handleLasers sets the open flag and draw reads
 * it, so the drawn sprite follows the latest handleLasers call.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.drawTo

class SwitchHex : Hex {
    /**
     * Loaded on first use, so constructing the hex does not query Game.instance.
     */
    val spriteOpen by lazy {
        Game.instance.get(
            Drawable::class, GameSprite.HexSwitchOpen
        )
    }
    val spriteClosed by lazy {
        Game.instance.get(
            Drawable::class, GameSprite.HexSwitchClosed
        )
    }

    companion object {
        val triggerInputs =
            listOf(
                HexDirection.UpLeft,
                HexDirection.UpRight,
                HexDirection.DownLeft,
                HexDirection.DownRight
            )
        val inputs = listOf(HexDirection.Up, HexDirection.Down)
    }

    var open = false

    /**
     * Any two switches count as identical, whatever their open state.
     */
    override fun isIdentical(hex: Hex) = hex is SwitchHex

    override fun inSprite(dir: HexDirection) =
        if (triggerInputs.contains(dir)) Game.instance.get(
            Drawable::class, GameSprite.Laser0In
        ) else Game.instance.get(
            Drawable::class, GameSprite.Laser180In
        )

    override fun outSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser180Out
    )

    /**
     * Flipping mirrors the sprite on X and negates the rotation, e.g. 60 becomes -60.
     */
    override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
        (if (open) spriteOpen else spriteClosed).drawTo(
            drawContext, pos, if (flip) -rotation else rotation, flipX = flip
        )
    }

    // Any laser on a trigger side opens the switch; while open, lasers on the input sides pass through.
    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // Recomputed on every call, so the switch closes again once no trigger laser arrives.
        open = lasers.any { triggerInputs.contains(it.direction) }
        return if (open) lasers.filter { inputs.contains(it.direction) } else listOf()
    }

    override fun clone() = SwitchHex()
}
