/*
 * Widget that draws one localized string at a fixed scale, tinted by its actor colour and the
 * parent alpha. Setting text re-measures its width and cap height with the shared font renderer.
 * It then resizes the widget to its preferred size and invalidates the hierarchy, so containers
 * lay it out again.
 */
package app.menu

import app.events.Game
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import com.torvotra.senalux.general.localization.LocalizedString
import hexgrid.render.DebugSettings
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import kotlin.properties.Delegates

open class LocalizedLabel(_text: LocalizedString, private val scale: Float) :
    Widget() {

    companion object {
        /**
         * Read once when the class is first used, so the game's fonts must exist before any label
         * is created.
         */
        private val textLayout = Game.instance.fonts.renderer
    }

    private var textValue: LocalizedString = LocalizedString.Empty

    var text by Delegates.observable(LocalizedString.Empty) { _, _, value ->
        textValue = value
        textWidth = textLayout.measure(textValue).first
        textHeight = textLayout.getCapHeight(textValue)
        setSize(prefWidth, prefHeight)
        invalidateHierarchy()
    }

    private var textHeight: Float = 0F
    private var textWidth: Float = 0F

    /**
     * Runs after the size fields are initialised, so their zero initialisers cannot overwrite the
     * measurement made by the observer. The assignment also fires the observer, which the Empty
     * default never does.
     */
    init {
        setDebug(DebugSettings.isEnabled)
        text = _text
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Tint the batch with the actor color, restoring the previous batch color afterwards
        val previousColor = colorPool.obtain()
        previousColor.set(batch.color)
        batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), color.a.clamp01())

        // Scale the now tinted batch alpha by the parent alpha
        val tint = batch.color
        val tintedColor = colorPool.obtain()
        tintedColor.set(batch.color)
        batch.setColor(tint.r.clamp01(), tint.g.clamp01(), tint.b.clamp01(), (tint.a * parentAlpha).clamp01())

        textLayout.draw(
            batch,
            text,
            x,
            y + textLayout.getCapHeight(text) * scale,
            scale
        )

        // Restored in reverse order of saving, ending at the batch colour from before draw.
        batch.setColor(tintedColor)
        colorPool.free(tintedColor)

        batch.setColor(previousColor)
        colorPool.free(previousColor)
    }

    /**
     * Example: a cap height of 40 at scale 0.5 gives a preferred height of 20.
     */
    override fun getPrefHeight(): Float = textHeight * scale

    override fun getPrefWidth(): Float = textWidth * scale
}
