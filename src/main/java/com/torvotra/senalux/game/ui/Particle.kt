/*
 * Moves a beam particle across grid coordinates along one hex direction. Its life counter runs
 * from 1 down to 0 at rate speed, so it lives 1/speed seconds. Opacity builds up over the first
 * 30% of that life and falls over the last 30%. fade adds a separate linear dim-out. The owner
 * calls act, then draw, and drops the particle once shouldRemove is set.
 */
package com.torvotra.senalux.game.ui

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexDirection
import game.sprites.GameSprite
import hexgrid.render.Drawable
import hexgrid.render.DrawContext
import hexgrid.render.drawTo
import hexgrid.render.withColor
import kotlin.math.max

class Particle(gridPos : GridPos, val direction : HexDirection, val color : Color, val speed : Float, val fade : Boolean) {
    companion object {
        /**
         * Looked up once for all particles, when the companion is first used.
         */
        val sprite = Game.instance.get(Drawable::class, GameSprite.BeamParticle)
    }

    /**
     * Fractional grid position, so movement can be smooth between cells.
     */
    private val gridPos = Vector2(gridPos.a.toFloat(), gridPos.b.toFloat())
    private var fadeAlpha = 1f
    private var timeAlpha = 0f
    var time = 1f
    var shouldRemove = false

    fun act(delta : Float) {
        val dir = direction.gridPos

        gridPos.x += dir.a * delta * speed
        gridPos.y += dir.b * delta * speed

        // Rises by 1 over the first 0.3 of life.
        if (time > 0.7f) {
            timeAlpha += delta * speed / 0.3f
        }
        else if (time < 0.3f) {
            // Falls by 1 over the last 0.3 of life.
            timeAlpha -= delta * speed / 0.3f
        }
        else {
            timeAlpha = 1f
        }

        if (fade) {
            // Reaches 0 halfway through life, because it drops twice as fast as time.
            fadeAlpha = max(fadeAlpha - speed * delta * 2f, 0f)
        }

        time -= delta * speed
        if (time <= 0f) {
            shouldRemove = true
        }
    }

    fun draw(drawContext: DrawContext) {
        val renderCoordinate = drawContext.grid.gridToCart(gridPos.x, gridPos.y)

        // Never above 0.5. For example, mid-life with no fade gives 1 × 0.5 × 1 = 0.5.
        val renderAlpha = fadeAlpha * 0.5f * timeAlpha

        // Skips particles that are almost invisible.
        if (renderAlpha > 0.01f) {

            drawContext.spriteBatch.withColor(Color(color.r, color.g, color.b, renderAlpha)) {
                sprite.drawTo(drawContext, renderCoordinate, direction.angle)
            }
        }
    }
}
