/*
 * Draws a skinned button background with a localized caption centred on it, and runs a callback
 * when the button is clicked. Assigning text measures it with the game's font renderer into
 * textWidth and textHeight. Those values centre the caption here and are exposed so subclasses can
 * size from them. Each draw picks the disabled, hover or up drawable, tints it, adds a hover
 * overlay, then draws the text and finally any children.
 */
package app.menu

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.torvotra.senalux.general.localization.LocalizedString
import hexgrid.render.DebugSettings
import hexgrid.render.clamp01
import hexgrid.render.colorPool

abstract class ActionButton(
    _text: LocalizedString,
    styleName: String,
    val scale: Float = 0.30F,
    val action: (ActionButton) -> Unit
) : WidgetGroup() {

    /**
     * Every assignment, including the one in init, re-measures the text, so textWidth and
     * textHeight follow the current caption.
     */
    var text: LocalizedString = LocalizedString.Empty
        set(value) {
            field = value

            computeSize()
        }

    /**
     * Unscaled measured width; draw and subclasses multiply it by scale.
     */
    var textWidth: Float = 0f
        private set
    var textHeight: Float = 0f
        private set

    private val clickListener: ClickListener

    private var style: ButtonStyle

    private var disabled = false

    init {
        setDebug(DebugSettings.isEnabled)
        text = _text

        clickListener = object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // The disabled flag is read at click time, so toggling it needs no listener
                // change; the action receives this button.
                if (!isDisabled()) action(this@ActionButton)
            }
        }

        addListener(clickListener)

        computeSize()

        style = BaseScreen.skin.get(styleName, ButtonStyle::class.java)
    }

    private fun computeSize() {
        val size = Game.instance.fonts.renderer.measure(text)

        textWidth = size.first
        textHeight = size.second
    }

    protected fun setStyle(style: ButtonStyle) {
        this.style = style
    }

    fun isDisabled() = disabled

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled
    }

    override fun draw(batch: Batch, parentAlpha: Float) {

        // Disabled takes priority over hover, so a hovered disabled button still shows its
        // disabled drawable.
        val drawable = when {
            disabled -> style.disabled
            clickListener.isOver -> style.over
            else -> style.up
        }

        // Example: actor alpha 1 and parent alpha 0.8 give 0.8 when enabled and 0.6 when disabled.
        val alpha = if (disabled) 0.75F else 1.0F

        // Draw the background tinted with the actor color, restoring the batch color afterwards
        val previousColor = colorPool.obtain()
        previousColor.set(batch.color)
        batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), (color.a * (parentAlpha * alpha)).clamp01())
        drawable.draw(batch, x, y, width * scaleX, height * scaleY)
        batch.setColor(previousColor)
        colorPool.free(previousColor)

        if (clickListener.isOver) {

            // Faint white overlay while hovered
            val highlight = Color.WHITE
            val savedColor = colorPool.obtain()
            savedColor.set(batch.color)
            // The overlay alpha is a tenth of the background alpha: with an enabled button under
            // parent alpha 0.8, it is 0.08.
            batch.setColor(highlight.r.clamp01(), highlight.g.clamp01(), highlight.b.clamp01(), (highlight.a * (parentAlpha * alpha * 0.1F)).clamp01())
            drawable.draw(batch, x, y, width * scaleX, height * scaleY)
            batch.setColor(savedColor)
            colorPool.free(savedColor)
        }

        // Example: width 200, textWidth 400, scale 0.3 and scaleX 1 put the text at x + 100 - 60 =
        // x + 40. The font scale is scale times the mean of scaleX and scaleY.
        Game.instance.fonts.renderer.draw(
            batch,
            text,
            x + (width / 2F) * scaleX - ((textWidth / 2F) * scale * scaleX),
            y + (height / 2F) * scaleY + (textHeight / 2F) * scale * scaleY,
            scale * ((scaleX + scaleY) / 2F)
        )

        // Children are drawn last, on top of the background and caption.
        super.draw(batch, parentAlpha)
    }
}
