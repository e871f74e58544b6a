/*
 * Draws a pulse of the sprite at a fixed position after a start delay, with additive blending and
 * tinted by effectColor. update moves a clock from minus the delay up to 1. draw turns that clock
 * into a triangular alpha ramp.
 */
package com.torvotra.senalux.game.ui

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Vector2
import game.sprites.GameSprite
import hexgrid.render.BlendMode
import hexgrid.render.Drawable
import hexgrid.render.DrawContext
import hexgrid.render.drawTo
import hexgrid.render.withAlpha
import hexgrid.render.withBlendMode
import hexgrid.render.withColor
import kotlin.math.abs
import kotlin.math.min

class HexLightUpEffectActor(val pos: Vector2, val effectColor: Color, delay: Float) : ISenaluxActor {
    /**
     * Starts negative so nothing is drawn until the delay has elapsed.
     */
    private var time = - delay
    var effectSprite = GameSprite.BaseBackHex

    override fun draw(drawContext: DrawContext) {
        val batch = drawContext.spriteBatch

        batch.withBlendMode(BlendMode.BlendAdd) {
            batch.withColor(effectColor) {
                if (time >= 0) {
                    // Peaks at 0.5 when time is 0.5 and is 0 at time 0 and time 1. For example,
                    // time 0.25 gives 0.25.
                    val alpha = 0.5f - abs(time - 0.5f)
                    batch.withAlpha(alpha) {
                        Game.instance.get(Drawable::class, effectSprite).drawTo(drawContext, pos)
                    }
                }
            }
        }
    }

    override fun update(delta: Float) {
        // Clamped at 1, so once finished the effect keeps drawing with alpha 0.
        time = min(1f, time + delta)
    }
}
