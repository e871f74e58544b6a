/*
 * Draws a field of faint background hex sprites over the whole stage. Each tile's alpha is fixed
 * by its grid position, and its brightness drifts with elapsed time. The batch colour is changed
 * for each tile and restored from a pooled Color after the sprite is drawn. update does nothing,
 * because all motion comes from time, which draw reads.
 */
package com.torvotra.senalux.game.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Stage
import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.GridTransformation
import hexgrid.render.clamp01
import hexgrid.render.drawTo
import hexgrid.render.freeVector
import hexgrid.render.colorPool
import kotlin.math.cos
import kotlin.math.sin

class HexBackground(
    val stage: Stage,
    val maxAlpha: Float = 0.125f
) : ISenaluxActor {

    val color = Color()

    override fun draw(drawContext: DrawContext) {
        val transform = GridTransformation(drawContext.scale)
        // Columns in grid units, widened by 1.4. For example, a width of 800 at scale 40 gives 20
        // × 1.4 = 28, so the loop covers 29 columns.
        val gxmax = (stage.width / drawContext.scale).toInt() * 1.4f
        val gymax = (stage.height / drawContext.scale).toInt()
        for (gx in 0..gxmax.toInt()) {
            for (gy in 0..gymax) {
                // gx / 2 is integer division, so columns 0 and 1 use gy, and columns 2 and 3 use
                // gy − 1.
                val p = transform.gridToCart((gy - gx / 2).toFloat(), gx.toFloat())
                // The cosine is mapped into the range 0 to maxAlpha. A cosine of 1 gives 0.125 and
                // a cosine of −1 gives 0.
                val a = (cos(1.0 * gx * gy + gx + gy).toFloat() + 1f) / 2f * maxAlpha
                color.set(1f, 1f, 1f, a)
                // tint the batch with the cell's colour while drawing, then restore its previous colour
                val batch = drawContext.spriteBatch
                val previousColor = colorPool.obtain()
                previousColor.set(batch.color)
                // The brightness, shifting with time, darkens the white tint of each cell.
                val brightness = ((sin(-1.0 * gx * gy + gy + gx + time).toFloat() + 1f) / 2f) * .5f
                batch.setColor((color.r * brightness).clamp01(), (color.g * brightness).clamp01(), (color.b * brightness).clamp01(), color.a.clamp01())
                Game.instance.get(Drawable::class, GameSprite.BaseBackHex).drawTo(
                    drawContext,
                    p,
                )
                batch.setColor(previousColor)
                // The pooled colour is freed only after the batch has copied it back.
                colorPool.free(previousColor)
                p.freeVector()
            }
        }
    }

    /**
     * Elapsed seconds × 0.2, wrapped to one sine period. Because sine repeats, the wrap causes no
     * visible jump. For example, 40 s gives 8 mod 6.283 ≈ 1.717.
     */
    val time: Float
        get() = (Game.instance.elapsedTime() * 0.2f) % 6.283185f

    override fun update(delta: Float) {

    }
}
