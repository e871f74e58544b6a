/*
 * A color filter whose setting is its direction field. handleLasers zeroes the channels that
 * setting blocks, and draw tints the hex to show the channels it passes. clone carries the setting
 * over, and draw resets the batch color once the hex is drawn.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import game.sprites.GameSprite
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.game.state.Laser.LaserColor

class RotatingFilterHex: BaseHex(GameSprite.HexRotatingFilter){

    override fun clone(): Hex {
        // Copying direction keeps the clone filtering the same channels; without it the clone
        // would start at Up.
        return RotatingFilterHex().also { it.direction = direction }
    }

    var direction: HexDirection = HexDirection.Up

    override fun draw(drawContext: DrawContext, pos: Vector2, rotation : Float, flip : Boolean) {
        // The tint stays on the shared sprite batch until changed, so it is set before super.draw
        // and reset to white afterwards, or later sprites would be tinted too.
        drawContext.spriteBatch.color = drawColor(direction)
        super.draw(drawContext, pos, rotation, flip)
        drawContext.spriteBatch.color = Color.WHITE
    }

    /**
     * Each color's nonzero channels are exactly those handleLasers passes for that direction;
     * DownLeft gives (1,1,0) and passes red and green.
     */
    fun drawColor(direction: HexDirection): Color{
        return when(direction){
            HexDirection.Up -> Color(0.0f,1.0f,1.0f,1.0f)
            HexDirection.Down -> Color(1.0f,0.0f,0.0f,1.0f)
            HexDirection.UpLeft -> Color(0.0f,1.0f,0.0f,1.0f)
            HexDirection.DownLeft -> Color(1.0f,1.0f,0.0f,1.0f)
            HexDirection.UpRight -> Color(0.0f,0.0f,1.0f,1.0f)
            HexDirection.DownRight -> Color(1.0f,0.0f,1.0f,1.0f)
        }
    }

    // Each channel passes only when the filter points in one of its three directions
    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        // Every input gives one output in the same direction, even when all its channels become
        // zero, so a laser (r,g,b) under Up leaves as (0,g,b).
        return lasers.map { laser ->
            val r = if(direction in setOf(HexDirection.Down, HexDirection.DownLeft, HexDirection.DownRight)){
                laser.color.red
            } else {
                0
            }
            val g = if(direction in setOf(HexDirection.DownLeft, HexDirection.UpLeft, HexDirection.Up)){
                laser.color.green
            } else {
                0
            }
            val b = if(direction in setOf(HexDirection.Up, HexDirection.UpRight, HexDirection.DownRight)){
                laser.color.blue
            } else {
                0
            }
            Laser(laser.direction, LaserColor(r, g, b))
        }
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser180In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser180Out)
    }
}
