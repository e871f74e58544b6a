/*
 * Lays out and draws a hex game grid as a scene2d widget whose preferred size is the grid's extent
 * times the scale scl. Bounds are measured at unit scale from the cell centres, and
 * recalculateGridTransformation builds a transformation at scale scl whose origin shifts the grid
 * so its minimum corner sits at the widget's position. Layout, moves and resizes each refresh this
 * transformation. Draw renders the grid base, then subclass state, then the grid, then child
 * actors.
 */
package com.torvotra.senalux.game.ui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.torvotra.senalux.game.input.GameInputMapper
import com.torvotra.senalux.game.state.GameGrid
import com.torvotra.senalux.game.state.GridPos
import hexgrid.render.DrawContext
import hexgrid.render.GridDrawContext
import hexgrid.render.GridTransformation
import log.Log

@Suppress("LeakingThis")
abstract class Area(val gameGrid: GameGrid<*>) : WidgetGroup() {
    val hexWidth = 1.154f
    var gridTransformation = GridTransformation(96f)
    var bounds = getBoundsByGrid()
    open var scl: Float = 1.0f
        set(value) {
            field = value
            invalidateHierarchy()
        }

    private fun recalculateGridTransformation() {
        gridTransformation = GridTransformation(scl).apply {
            // Example: with minX -0.577, scl 96 and x 10, origin x is 10 + 55.4 = 65.4, so the
            // leftmost hex edge lands at x.
            origin.set(x - bounds.minX * scl, y - bounds.minY * scl)
        }
    }

    fun addOverlayActors(overlayActors: List<Actor>) {
        // Overlays go to the parent group, so the area must already have one.
        overlayActors.forEach { parent.addActor(it) }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val dc = GridDrawContext(
            scl,
            batch, gridTransformation
        )
        gameGrid.drawBase(dc)
        drawState(dc)
        gameGrid.draw(dc)

        super.draw(batch, parentAlpha)
    }

    protected open fun drawState(dc: DrawContext) {
    }

    fun getBoundsByGrid(): Bounds {
        val tf = GridTransformation(1.0f).apply { origin.set(0f, 0f) }
        val points = gameGrid.cells.map {
            tf.gridToCart(it.pos.a.toFloat(), it.pos.b.toFloat())
        }

        // Cells are padded by half a hex width horizontally and half a unit vertically; an empty
        // grid gives all-zero bounds.
        val minX = points.minByOrNull { it.x }?.let { it.x - hexWidth / 2 } ?: 0f
        val maxX = points.maxByOrNull { it.x }?.let { it.x + hexWidth / 2 } ?: 0f
        val minY = points.minByOrNull { it.y }?.let { it.y - 0.5f } ?: 0f
        val maxY = points.maxByOrNull { it.y }?.let { it.y + 0.5f } ?: 0f

        return Bounds(
            minX = minX,
            maxX = maxX,
            minY = minY,
            maxY = maxY
        )
    }

    override fun getPrefHeight() = this.scl * bounds.height
    override fun getPrefWidth() = this.scl * bounds.width
    override fun layout() {
        bounds = getBoundsByGrid()
        Log.logger.logLazy { "size change: $bounds" }
        recalculateGridTransformation()
    }

    override fun positionChanged() {
        super.positionChanged()
        recalculateGridTransformation()
    }

    override fun sizeChanged() {
        super.sizeChanged()

        bounds = getBoundsByGrid()
        Log.logger.logLazy { "size change: $bounds" }
        recalculateGridTransformation()
    }

    abstract fun generateOverlays(inputMapper: GameInputMapper, pos: GridPos): List<OverlayAction>
}
