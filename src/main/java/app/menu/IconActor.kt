/*
 * Shows a sprite's first render part as a fixed-size scene2d widget. create works out the width
 * from that part's aspect ratio and the given height, and the constructor builds the drawable from
 * the same part. draw tints the batch only while painting the icon.
 */
package app.menu

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import kotlin.collections.first

class IconActor(
    private val sprite: GameSprite,
    private val iconWidth: Float,
    private val iconHeight: Float,
) : Widget() {
    /**
     * Uses the sprite's first texture only; an empty texture list throws here, during
     * construction.
     */
    private val drawable =
        Game.instance.get(
            Drawable::class,
            sprite
        ).parts
            .first().let {
            TextureRegion(it)
        }.let {
            TextureRegionDrawable(it)
        }

    init {
        setDebug(DebugSettings.isEnabled)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Multiplying by parentAlpha lets a fading parent fade the icon too.
        val newAlpha = color.a * parentAlpha
        // The batch's previous color is copied into a pooled Color and restored after drawing, so
        // later actors keep their own tint.
        val batchColorOld: Color = colorPool.obtain().set(batch.color)
        batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), newAlpha.clamp01())

        drawable.draw(batch, x, y, width, height)

        batch.color = batchColorOld
        colorPool.free(batchColorOld)
    }

    override fun getPrefWidth(): Float {
        return iconWidth
    }

    /**
     * Minimum equals preferred size, so layouts never shrink the icon.
     */
    override fun getMinWidth(): Float {
        return iconWidth
    }

    override fun getPrefHeight(): Float {
        return iconHeight
    }

    override fun getMinHeight(): Float {
        return iconHeight
    }

    companion object {
        // Width keeps the texture's aspect ratio for the given height.
        fun create(sprite: GameSprite, height: Float): IconActor {
            return Game.instance.get(
                Drawable::class,
                sprite
            ).parts
                .first().let {
                    // For a part 32 wide and 16 high with height 20, the width is 32 * 20 / 16 =
                    // 40.
                    IconActor(
                        sprite,
                        it.width * height / it.height,
                        height,
                    )
                }
        }
    }
}
