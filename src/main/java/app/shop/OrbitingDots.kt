/*
 * Draws count circle sprites spaced evenly on a circle of radius 32 around the widget's position.
 * They rotate as act advances a shared phase by delta times speed.
 */
package app.shop

import app.events.Game
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import game.sprites.GameSprite
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import kotlin.math.cos
import kotlin.math.sin

class OrbitingDots(private val count: Int, private val speed: Float) : Widget() {
    private var phase: Float = 0f

    private val particle = Game.instance.get(Drawable::class, GameSprite.Circle)

    override fun act(delta: Float) {
        super.act(delta)
        // Phase is never wrapped here; the % 1f in draw reduces it for each dot.
        phase += delta * speed
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val parentColor = batch.color
        val col = colorPool.obtain()
        col.set(batch.color)
        batch.setColor(
            parentColor.r.clamp01(),
            parentColor.g.clamp01(),
            parentColor.b.clamp01(),
            (parentColor.a * parentAlpha).clamp01()
        )

        (0 until count).map {
            (it.toFloat() / count + phase) % 1f
        }.map {
            // With count 4 and phase 0.1, the fractions are 0.1, 0.35, 0.6 and 0.85, so the dots
            // sit a quarter turn apart.
            it * 2f * Math.PI
        }.forEach { angle ->
            particle.draw(
                batch, 96f,
                Vector2(x + cos(angle).toFloat() * 32f, y + sin(angle).toFloat() * 32f)
            )
        }

        // Restores the batch color saved before drawing, then returns the Color to the pool.
        batch.setColor(col)
        colorPool.free(col)
    }
}
