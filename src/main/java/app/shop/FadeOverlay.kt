/*
 * Dims the whole parent area with a dark translucent shade, shows a ring of orbiting dots in the
 * centre, and swallows every touch while shown. show fades the actor's alpha in from clear. hide
 * first cancels any pending actions, then fades out, and only afterwards drops the visible flag,
 * so drawing and hit-testing stay on until the fade-out ends.
 */
package app.shop

import app.menu.BaseScreen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import ui.centerGroup
import ui.vGroup

internal class FadeOverlay : WidgetGroup() {
    /**
     * Gates both drawing and hit-testing. show sets it at once, but hide clears it only when its
     * fade-out finishes.
     */
    private var visible = false
    private val shade = Color(0f, 0.05f, 0f, 0.95f)
    private val whiteTexture = BaseScreen.skin.get("white", Texture::class.java)
    private val fadeDuration = 0.2f

    init {
        color = Color.CLEAR
        setFillParent(true)
        centerGroup {
            vGroup {
                addActor(OrbitingDots(6, 0.4f))
            }
        }
    }

    fun show() {
        visible = true
        addAction(Actions.fadeIn(fadeDuration, Interpolation.fade))
    }

    fun hide() {
        actions.clear()
        addAction(Actions.sequence(
            Actions.fadeOut(fadeDuration, Interpolation.fade),
            Actions.run {
                visible = false
            }
        ))
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        if (visible) {
            val alpha = color.a * parentAlpha
            val oldColor = colorPool.obtain()
            oldColor.set(batch.color)
            // The shade's own alpha is scaled by the fade, e.g. 0.95 at a fade alpha of 0.5 draws
            // at 0.475.
            batch.setColor(shade.r.clamp01(), shade.g.clamp01(), shade.b.clamp01(), (shade.a * alpha).clamp01())
            batch.draw(whiteTexture, 0f, 0f, parent.width, parent.height)
            batch.color = oldColor
            colorPool.free(oldColor)
            super.draw(batch, parentAlpha)
        }
    }

    override fun hit(x: Float, y: Float, touchable: Boolean): Actor? {
        return if (visible) {
            this
        } else {
            null
        }
    }
}
