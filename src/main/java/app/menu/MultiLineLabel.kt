/*
 * Widget that draws a LocalizedString, possibly with line breaks, at a fixed scale through the
 * shared TextMetrics renderer. setText measures the unscaled width and the cap height times the
 * line count, and the preferred size multiplies both by scale. draw tints the batch, renders the
 * text and then restores the batch colour.
 */
package app.menu

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import com.torvotra.senalux.general.localization.LocalizedString
import font.TextMetrics
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import app.events.Game

/**
 * Scale comes first here so this signature differs from the public constructor. The public one
 * also calls setText so the size factors are computed.
 */
class MultiLineLabel private constructor(
    private val scale: Float,
    private var text: LocalizedString,
) : Widget() {
    constructor(
        text: LocalizedString,
        scale: Float,
    ) : this(scale, text) {
        setText(text)
    }

    private var widthFactor = 1f
    private var heightFactor = 1f


    fun setText(value: LocalizedString) {
        this.text = value
        widthFactor = textRenderer.measure(text).first.toFloat()
        val lineHeight = textRenderer.getCapHeight(text)
        // For example "A\nB" has one newline, so it has two lines: with cap height 10 this gives
        // heightFactor 20, and at scale 1.5 prefHeight is 30.
        heightFactor = lineHeight * (text.string.filter { c -> c == '\n' }.length + 1)

        // Resizing and then invalidating the hierarchy makes parent groups lay out again around
        // the new text size.
        setSize(prefWidth, prefHeight)
        invalidateHierarchy()
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Tint with the actor colour first, then apply the parent alpha on top of that tint.
        val tint = color
        // Both saved colours come from colorPool and are freed after use, and they are restored in
        // reverse order, so the batch ends with the colour it had before draw.
        val previousColor = colorPool.obtain()
        previousColor.set(batch.color)
        batch.setColor(tint.r.clamp01(), tint.g.clamp01(), tint.b.clamp01(), tint.a.clamp01())

        val tintedColor = batch.color
        val tintedPrevious = colorPool.obtain()
        tintedPrevious.set(batch.color)
        batch.setColor(tintedColor.r.clamp01(), tintedColor.g.clamp01(), tintedColor.b.clamp01(), (tintedColor.a * parentAlpha).clamp01())

        // The text is drawn one scaled cap height above the widget's y.
        val lineHeight = textRenderer.getCapHeight(text) * scale
        textRenderer.draw(batch, text, x, y + lineHeight, scale)

        batch.setColor(tintedPrevious)
        colorPool.free(tintedPrevious)

        batch.setColor(previousColor)
        colorPool.free(previousColor)
    }

    override fun getPrefHeight() = scale * heightFactor

    override fun getPrefWidth() = scale * widthFactor

    companion object {
        /**
         * Fetched once, when the class is first initialized, so Game.instance fonts must be ready
         * before any label is built.
         */
        private val textRenderer: TextMetrics = Game.instance.fonts.renderer
    }
}
