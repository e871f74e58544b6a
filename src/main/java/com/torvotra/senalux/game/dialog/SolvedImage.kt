/*
 * Renders a dialog image of three hex shards, animated from a time counter that act advances every
 * frame. draw blanks the Image's own drawable, then for each shard draws a dim base and, for
 * earned shards, a tinted copy stretched in over time plus an additive white copy that fades in
 * later. Colours are borrowed from colorPool; each pass saves the batch colour and restores it
 * afterwards, so the batch tint is unchanged once draw returns.
 */
package com.torvotra.senalux.game.dialog

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import easing.Easing
import hexgrid.render.BlendMode
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import hexgrid.render.vectorOf
import hexgrid.render.withBlendMode
import game.sprites.GameSprite

/**
 * Draws three hex shards. The first `shards` light up, or all three when `skipped`. The companion
 * loads textures on first use, so Game.instance must already hold these sprites.
 */
class SolvedImage(val shards: Int, val skipped: Boolean) : Image(drawables.first()) {
    /**
     * Seconds accumulated by act; every reveal delay in draw is measured against this value.
     */
    var time = 0f

    companion object {
        /**
         * The order of this list sets the reveal order and which shards count as earned by index.
         */
        val sprites = listOf(GameSprite.HexSolved1, GameSprite.HexSolved2, GameSprite.HexSolved3)
        /**
         * Built once for the class; the constructor passes the first one to Image.
         */
        val drawables = sprites.map {
            TextureRegionDrawable(TextureRegion(Game.instance.get(Drawable::class, it).parts.single()))
        }

        val colorSolved = Color(0.1f, 0.6f, 0.2f, 1.0f)
        val colorSkipped = Color(0.6f, 0.6f, 0.2f, 1.0f)
        val colorMissing = Color(0.1f, 0.1f, 0.1f, 0.5f)
    }

    override fun act(delta: Float) {
        super.act(delta)
        time += delta
    }

    private val inoutEase = Easing.CubicInOut.instance

    override fun draw(batch: Batch, parentAlpha: Float) {
        // With no drawable, the inherited Image draw renders nothing, so only the shards below
        // appear.
        drawable = null
        super.draw(batch, parentAlpha)

        // The shorter side sets the shard size so the shards fit, e.g. a 200x100 actor gives 100.
        val renderScale = minOf(width, height)

        val color = colorPool.obtain()
        // every shard is drawn dimmed; earned ones get the solved color and an additive glow on top
        sprites.forEachIndexed { index, sprite ->

            val time: Float =
                Easing.clamp(this.time - (index + 1) * 0.3f)
            // Eased stretch for the earned passes; the staggered start means shard 0 starts at 0.3
            // s, shard 1 at 0.6 s and shard 2 at 0.9 s.
            val newTime = Easing.CubicInOut.instance.ease(time)

            val drawable = Game.instance.get(Drawable::class, sprite)
            val texture = drawable.parts.single()
            val aspectRatio = texture.width.toFloat() / texture.height

            // Centres a box renderScale high and renderScale*aspectRatio wide, then shifts by the
            // sprite origin scaled to that size; for a 200x100 actor with aspect 1 and zero
            // origin, xx = x + 100 - 50.
            val xx = x + width / 2f - (renderScale * 0.5f * aspectRatio) + drawable.origin.x * renderScale
            val yy = y + height / 2f - (renderScale * 0.5f) + drawable.origin.y * renderScale
            val pos = vectorOf(xx, yy)

            // The dim base pass is drawn unstretched, with its alpha multiplied by parentAlpha.
            colorPool.obtain().also {
                it.set(batch.color)
                batch.setColor(
                    colorMissing.r.clamp01(),
                    colorMissing.g.clamp01(),
                    colorMissing.b.clamp01(),
                    (colorMissing.a * parentAlpha).clamp01()
                )
                drawable.draw(batch, renderScale, pos)
                batch.color = it
                colorPool.free(it)
            }

            // With shards = 2 only indices 0 and 1 pass; skipped lights every shard.
            if (skipped || shards >= index + 1) {
                // The glow starts later than the stretch: 1.45 s, 1.6 s and 1.75 s for shards 0, 1
                // and 2.
                val solvedTime: Float =
                    Easing.clamp(this.time - (index + 1) * 0.15f - 1.3f)

                val glowAlpha = inoutEase.ease(solvedTime)

                // This pooled colour is obtained once before the loop, reused by every shard, and
                // freed after it.
                color.set(if (skipped) colorSkipped else colorSolved)
                colorPool.obtain().also {
                    it.set(batch.color)
                    batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), (color.a * parentAlpha).clamp01())
                    drawable.draw(batch, renderScale, pos, stretch = newTime)
                    batch.color = it
                    colorPool.free(it)
                }
                // An additive white pass at the same pos and stretch brightens the coloured shard.
                batch.withBlendMode(BlendMode.BlendAdd) {
                    val white = Color.WHITE
                    colorPool.obtain().also {
                        it.set(batch.color)
                        batch.setColor(white.r.clamp01(), white.g.clamp01(), white.b.clamp01(), (white.a * glowAlpha).clamp01())
                        drawable.draw(batch, renderScale, pos, stretch = newTime)
                        batch.color = it
                        colorPool.free(it)
                    }
                }
            }
        }
        colorPool.free(color)
    }

}
