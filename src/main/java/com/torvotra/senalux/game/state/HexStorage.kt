/*
 * Keeps a stock of hex pieces laid out two per column on a grid, counting how many of each
 * distinct container are held. Cells are built from definitions, skipping empty hexes. A new cell
 * is appended with the next index when an unseen hex is stored. The drag hooks let pieces leave
 * only from cells with a positive count, and anything that arrives is added back through storeHex.
 * Drawing takes two passes: drawBase paints ring-shaped backings, then draw paints each container
 * with its outlined count.
 */
package com.torvotra.senalux.game.state

import app.events.Game
import com.badlogic.gdx.graphics.Color
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.hex.EmptyHex
import com.torvotra.senalux.game.hex.HexContainer
import hexgrid.render.DrawContext
import hexgrid.render.clamp01
import hexgrid.render.drawTo
import hexgrid.render.freeVector
import hexgrid.render.localize
import hexgrid.render.colorPool

open class HexStorage(cells: Collection<HexStorageDef>, val disabled: Boolean = false):
    GameGrid<HexStorage.HexStorageCell>(listOf()) {

    init {
        // Indices come from position after filtering, not from def.index, so three defs with an
        // empty middle one give cells 0 and 1.
        _grid.putAll(cells.filter { it.container.hex !is EmptyHex }
            .mapIndexed { i, def -> HexStorageCell(i, def.count, def.container) }
            .map { it.pos to it }
        )
    }

    inner class HexStorageCell @JsonCreator constructor(
        @field:JsonProperty val index: Int,
        @field:JsonProperty var count: Int,
        hex: HexContainer
    ): Cell {
        @JsonProperty
        override var container: HexContainer = hex
        /**
         * Computed once at construction through the overridable indexToGridPos.
         */
        override val pos = indexToGridPos(index)

        /**
         * Matching is by container equality, so storeHex groups equal containers into one cell.
         */
        fun canStore(hex: HexContainer) = container == hex

        /**
         * Counts of 100 or more render as inf.
         */
        fun countDisplay() = if (count < 100) count.toString() else "inf"

        fun draw(drawContext: DrawContext) {
            val pos = drawContext.grid.toCartesian(this.pos)

            // An empty cell gets a black-tinted base drawn beneath its container.
            if (count == 0) {
                // Tint the batch temporarily and restore its previous color afterwards
                val batch = drawContext.spriteBatch
                val color = Color.BLACK
                val oldColor = colorPool.obtain()
                oldColor.set(batch.color)
                batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), color.a.clamp01())
                GameState.base.drawTo(drawContext, pos, HexDirection.Up.angle)
                batch.setColor(oldColor)
                colorPool.free(oldColor)
            }

            container.draw(drawContext, pos)

            val batch = drawContext.spriteBatch
            val color = Color.BLACK
            val oldColor = colorPool.obtain()
            oldColor.set(batch.color)
            batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), color.a.clamp01())
            // Nine black copies, offset by 3% of the scale around a circle, form the outline
            // before the final copy is drawn on top.
            val kPts = 9
            val dist = drawContext.scale * 0.03f
            // Outline the count text by drawing it at points on a small circle
            for (k in 0 until kPts) {
                val a = k * 2.0 * Math.PI / kPts
                Game.instance.fonts.renderer.draw(drawContext.spriteBatch, countDisplay().localize(),
                    pos.x - drawContext.scale / 2.8f + Math.cos(a).toFloat() * dist,
                    pos.y + drawContext.scale / 2.8f + Math.sin(a).toFloat() * dist,
                    0.35f)
            }
            batch.setColor(oldColor)
            colorPool.free(oldColor)

            Game.instance.fonts.renderer.draw(drawContext.spriteBatch, countDisplay().localize(),
                pos.x - drawContext.scale / 2.8f,
                pos.y + drawContext.scale / 2.8f,
                0.35f)
        }

        /**
         * Only the count changes; the argument is neither compared nor kept.
         */
        fun store(hex: HexContainer) { count++ }

    }

    fun addNewHexToStorage(hex: HexContainer, count: Int): HexStorageCell {
        // Next index is one past the highest, or 0 for an empty storage; with indices 0 to 3 it is
        // 4, which maps to GridPos(2, 0).
        val nextIndex = (cells.maxByOrNull { it.index }?.index ?: -1) + 1
        val cell = HexStorageCell(nextIndex, count, hex)
        _grid[cell.pos] = cell
        // _cells is reset whenever this method puts a cell into _grid.
        _cells = null

        return cell
    }

    override fun canDragFrom(pos: GridPos): Pair<Boolean, HasContainer?> {
        val cell = get(pos)
        // The cell is returned even when dragging is refused, for example at a count of 0.
        return (cell != null && cell.count > 0) to cell
    }

    override fun canDragTo(pos: GridPos, from: HasContainer?) =
        from is HexGameGrid.HexGridCell && from.container.type.canMove && !disabled

    /**
     * Acts as a swap: one piece leaves the cell at pos and the incoming piece is stored; pos must
     * hold a cell, which canDragFrom checks.
     */
    override fun dragFrom(pos: GridPos, hexFromOtherArea: HexContainer) {
        val cell = get(pos)!!
        cell.count--
        storeHex(hexFromOtherArea)
    }

    override fun dragTo(pos: GridPos, hex: HexContainer) {
        storeHex(hex)
    }

    override fun draw(drawContext: DrawContext) {
        for (cell in cells.filter { it.container.hex !is EmptyHex })
            cell.draw(drawContext)
    }

    override fun drawBase(drawContext: DrawContext) {
        // The backing tint is the hex colour brightened by 1.5 with full alpha, and each channel
        // is clamped when applied.
        val baseColor = Color(Game.instance.hexColor)
        baseColor.mul(1.5f)
        baseColor.a = 1f
        val batch = drawContext.spriteBatch
        val oldColor = colorPool.obtain()
        oldColor.set(batch.color)
        batch.setColor(baseColor.r.clamp01(), baseColor.g.clamp01(), baseColor.b.clamp01(), baseColor.a.clamp01())
        for (cell in cells) {
            val vector = drawContext.grid.toCartesian(cell.pos)
            GameState.baseBack.drawTo(drawContext, vector, 0f, 1.2f)
            vector.freeVector()
        }
        batch.setColor(oldColor)
        colorPool.free(oldColor)

        val backColor = Game.instance.backgroundColor
        val oldBackColor = colorPool.obtain()
        oldBackColor.set(batch.color)
        batch.setColor(backColor.r.clamp01(), backColor.g.clamp01(), backColor.b.clamp01(), backColor.a.clamp01())
        // A smaller background-coloured shape over non-empty cells leaves a ring of the backing
        // tint between scales 0.9 and 1.2.
        for (cell in cells.filter { it.container.hex !is EmptyHex }) {
            val vector = drawContext.grid.toCartesian(cell.pos)
            GameState.baseBack.drawTo(drawContext, vector, 0f, 0.9f)
            vector.freeVector()
        }
        batch.setColor(oldBackColor)
        colorPool.free(oldBackColor)
    }


    override fun getDragFrom(pos: GridPos): HexContainer {
        val cell = get(pos)!!
        // A copy is handed out so the stored container stays with its cell.
        return cell.container.copy()
    }

    override fun getDragTo(pos: GridPos): HexContainer {
        return HexContainer(EmptyHex(), HexGameGrid.CellType.Changeable)
    }

    protected open fun indexToGridPos(index: Int): GridPos {
        // Two cells per column: index 5 maps to GridPos(2, 1).
        return GridPos(index / 2, index % 2)
    }

    open fun storeHex(hex: HexContainer) {
        if (hex.hex is EmptyHex)
            return

        // An unseen hex gets a new cell at count 0, which store then raises to 1.
        val cell = cells.find { it.canStore(hex) } ?: addNewHexToStorage(hex, 0)
        cell.store(hex)
    }
}
