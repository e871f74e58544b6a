/*
 * A switch hex whose open state is set on each laser pass and read when drawing. handleLasers
 * closes the switch when any laser arrives on one of the four diagonal triggerInputs. Otherwise it
 * passes only lasers on Up or Down. Draw shows the open or closed sprite left by the most recent
 * pass.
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

class NotSwitchHex: Hex {
    /**
     * Starts open; clone returns a fresh open switch, and isIdentical ignores this flag.
     */
    var open: Boolean = true

    val spriteOpen = GameSprite.HexSwitchOpen
    val spriteClosed = GameSprite.HexSwitchClosed

    override fun clone() = NotSwitchHex()
    override fun isIdentical(hex: Hex) = hex is NotSwitchHex
    override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
        val sprite = if (open) spriteOpen else spriteClosed
        Game.instance.get(Drawable::class, sprite).drawTo(
                drawContext = drawContext,
                pos = pos,
                rotation = if (flip) -rotation else rotation,
                flipX = flip
        )
    }
    override fun inSprite(dir: HexDirection) = if (SwitchHex.triggerInputs.contains(dir))
        Game.instance.get(Drawable::class, GameSprite.Laser0In)
    else Game.instance.get(Drawable::class, GameSprite.Laser180In)
    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser180Out)

    companion object {
        val triggerInputs = listOf(
                HexDirection.UpLeft,
                HexDirection.UpRight,
                HexDirection.DownLeft,
                HexDirection.DownRight
        )
        val inputs = listOf(
                HexDirection.Up,
                HexDirection.Down
        )
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        val triggered = lasers.any { it.direction in triggerInputs}
        open = !triggered
        return if (open) {
            // Passing lasers keep their direction and color; lasers arriving on any other side are
            // dropped.
            lasers.filter { it.direction in inputs }
        } else {
            // While closed, no laser leaves the hex.
            listOf()
        }
    }


}
