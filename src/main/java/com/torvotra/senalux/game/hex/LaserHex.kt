/*
 * A laser source with a fixed color. It draws its base sprite tinted with that color and ignores
 * incoming lasers. It always emits one laser of its color toward Up in its own frame, which
 * HexContainer then turns to match the cell's direction.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.badlogic.gdx.math.Vector2
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool

class LaserHex(@get:JsonProperty override val laserColor: Laser.LaserColor) : BaseHex(GameSprite.HexLaser),
        HasLaserColor {
    /**
     * The color is the only state, so the clone keeps it.
     */
    override fun clone() = LaserHex(laserColor)

    override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
        // Tint the batch with the laser color, then restore the previous color
        val batch = drawContext.spriteBatch
        val tint = laserColor.itemDrawColor
        val previous = colorPool.obtain()
        previous.set(batch.color)
        // Each tint channel is clamped to 0..1, and the previous batch color is restored afterward
        // so later draws are not tinted.
        batch.setColor(tint.r.clamp01(), tint.g.clamp01(), tint.b.clamp01(), tint.a.clamp01())
        super.draw(drawContext, pos, rotation, flip)
        batch.setColor(previous)
        colorPool.free(previous)
    }

    override fun inSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser0In)
    override fun outSprite(dir: HexDirection) = Game.instance.get(Drawable::class, GameSprite.Laser120Out)


    /**
     * Sources of different colors are not identical, so a cell's equality also depends on the
     * color.
     */
    override fun isIdentical(hex: Hex): Boolean = hex is LaserHex && hex.laserColor == laserColor

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        return listOf(Laser(HexDirection.Up, laserColor))
    }
}
