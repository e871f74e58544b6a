/*
 * Holds a hex puzzle board as cells keyed by GridPos, where each cell's container carries a hex
 * and a CellType that decides whether it may be moved, rotated or flipped, and whether it is
 * hidden. Editing toggles turn one CellType into another and rebuild the cell through setCellType,
 * which also resets _cells. Dragging is checked with canDragFrom/canDragTo before dragFrom/dragTo
 * store a copy of the container. drawBase paints two stacked backdrops per cell, draw paints the
 * cells themselves, and allIlluminated/isSolved judge the TargetHex cells.
 */
package com.torvotra.senalux.game.state

import com.badlogic.gdx.graphics.Color
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.hex.EmptyHex
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.hex.TargetHex
import app.events.Game
import hexgrid.render.DrawContext
import hexgrid.render.clamp01
import hexgrid.render.drawTo
import hexgrid.render.freeVector
import hexgrid.render.colorPool

class HexGameGrid(cells: Collection<HexGridCell>)
    : GameGrid<HexGameGrid.HexGridCell>(cells) {
    /**
     * The sixteen constants cover every combination of the four flags, so each toggle can name the
     * constant that differs from this one.
     */
    enum class CellType(
            val canMove: Boolean,
            val canRotate: Boolean,
            val isHidden: Boolean = false,
            val canFlip: Boolean = false
    ) {
        Locked(false, false, false, false),
        Rotatable(false, true, false, false),
        Swappable(true, false, false, false),
        Changeable(true, true, false, false),
        Flippable(false, false, false, true),
        FlippableRotatable(false, true, false, true),
        FlippableSwappable(true, false, false, true),
        FlippableChangeable(true, true, false, true),
        HiddenLocked(false, false, true, false),
        HiddenRotatable(false, true, true, false),
        HiddenSwappable(true, false, true, false),
        HiddenChangeable(true, true, true, false),
        HiddenFlippableLocked(false, false, true, true),
        HiddenFlippableRotatable(false, true, true, true),
        HiddenFlippableSwappable(true, false, true, true),
        HiddenFlippableChangeable(true, true, true, true);

        /**
         * Ignores isHidden, and a flippable type does not count as locked.
         */
        private fun isLocked() = !canMove && !canRotate && !canFlip
        /**
         * Changes canFlip only and keeps the other three flags, e.g. Swappable becomes
         * FlippableSwappable.
         */
        fun toggleFlippable() = when (this) {
            Locked -> Flippable
            Rotatable -> FlippableRotatable
            Swappable -> FlippableSwappable
            Changeable -> FlippableChangeable
            Flippable -> Locked
            FlippableRotatable -> Rotatable
            FlippableSwappable -> Swappable
            FlippableChangeable -> Changeable
            HiddenLocked -> HiddenFlippableLocked
            HiddenRotatable -> HiddenFlippableRotatable
            HiddenSwappable -> HiddenFlippableSwappable
            HiddenChangeable -> HiddenFlippableChangeable
            HiddenFlippableLocked -> HiddenLocked
            HiddenFlippableRotatable -> HiddenRotatable
            HiddenFlippableSwappable -> HiddenSwappable
            HiddenFlippableChangeable -> HiddenChangeable
        }

        fun toggleHidden() = when (this) {
            Locked -> HiddenLocked
            Rotatable -> HiddenRotatable
            Swappable -> HiddenSwappable
            Changeable -> HiddenChangeable
            Flippable -> HiddenFlippableLocked
            FlippableRotatable -> HiddenFlippableRotatable
            FlippableSwappable -> HiddenFlippableSwappable
            FlippableChangeable -> HiddenFlippableChangeable
            HiddenLocked -> Locked
            HiddenRotatable -> Rotatable
            HiddenSwappable -> Swappable
            HiddenChangeable -> Changeable
            HiddenFlippableLocked -> Flippable
            HiddenFlippableRotatable -> FlippableRotatable
            HiddenFlippableSwappable -> FlippableSwappable
            HiddenFlippableChangeable -> FlippableChangeable
        }

        /**
         * A type with no move, rotate or flip becomes Changeable (move and rotate, no flip),
         * keeping hidden; any other type drops all three, e.g. Flippable and FlippableRotatable
         * both become Locked.
         */
        fun toggleLock() = when {
            isHidden && isLocked() -> HiddenChangeable
            !isHidden && isLocked() -> Changeable
            isHidden && !isLocked() -> HiddenLocked
            else -> Locked
        }

        /**
         * The result can always rotate; movement is switched off if the type could move and
         * switched on if not, keeping hidden and flip. Swappable becomes Rotatable, while
         * Rotatable becomes Changeable.
         */
        fun toggleRotate() = when {
            isHidden && canFlip && canMove -> HiddenFlippableRotatable
            isHidden && !canFlip && canMove -> HiddenRotatable
            !isHidden && canFlip && canMove -> FlippableRotatable
            !isHidden && !canFlip && canMove -> Rotatable

            isHidden && canFlip && !canMove -> HiddenFlippableChangeable
            isHidden && !canFlip && !canMove -> HiddenChangeable
            !isHidden && canFlip && !canMove -> FlippableChangeable
            else -> Changeable
        }

        /**
         * The result can always move; rotation is switched off if the type could rotate and
         * switched on if not, keeping hidden and flip. Changeable becomes Swappable, while Locked
         * becomes Changeable.
         */
        fun toggleSwap() = when {
            isHidden && canFlip && canRotate -> HiddenFlippableSwappable
            isHidden && !canFlip && canRotate -> HiddenSwappable
            !isHidden && canFlip && canRotate -> FlippableSwappable
            !isHidden && !canFlip && canRotate -> Swappable

            isHidden && canFlip && !canRotate -> HiddenFlippableChangeable
            isHidden && !canFlip && !canRotate -> HiddenChangeable
            !isHidden && canFlip && !canRotate -> FlippableChangeable
            else -> Changeable
        }
    }

    /**
     * Keeps the existing hex and swaps only its type, or starts from an EmptyHex when nothing is
     * stored at gridPos, so this also creates cells. It stores a new HexGridCell, so a reference
     * to the old cell no longer reaches the grid.
     */
    private fun setCellType(gridPos: GridPos, cellType: CellType) {
        val container = _grid[gridPos]?.container
        val newContainer = container?.copy(type = cellType)
                ?: HexContainer(hex = EmptyHex(), type = cellType)

        _grid[gridPos] = HexGridCell(gridPos, newContainer)

        _cells = null
    }

    /**
     * A new cell starts as an empty Changeable one; on an existing cell only the type changes and
     * the hex stays.
     */
    fun addCell(gridPos: GridPos) {
        setCellType(gridPos, CellType.Changeable)
    }

    /**
     * True when there are no targets or every target is powered now; isSolved instead needs a
     * count of powered steps.
     */
    fun allIlluminated() = cells.map { it.container.hex }
            .filterIsInstance<TargetHex>()
            .let { it.isEmpty() || it.all(TargetHex::powered) }

    /**
     * The cell is returned with the flag so the caller can pass it as `from` to canDragTo.
     */
    override fun canDragFrom(pos: GridPos): Pair<Boolean, HasContainer?> {
        val cell = get(pos)
        val result = cell != null && cell.container.type.canMove
        return Pair(result, cell)
    }

    /**
     * The destination must be movable; a source from HexStorage is accepted whatever its type, but
     * a grid source must itself be movable.
     */
    override fun canDragTo(pos: GridPos, from: HasContainer?): Boolean {
        val cell = get(pos)

        return cell != null &&
                cell.container.type.canMove &&
                (from is HexStorage.HexStorageCell ||
                        (from is HexGridCell && from.container.type.canMove))

    }

    /**
     * Both drag methods store a copy and require a cell at pos, as canDragFrom/canDragTo check.
     */
    override fun dragFrom(pos: GridPos, hexFromOtherArea: HexContainer) {
        get(pos)!!.container = hexFromOtherArea.copy()
    }

    override fun dragTo(pos: GridPos, hex: HexContainer) {
        get(pos)!!.container = hex.copy()
    }

    override fun draw(drawContext: DrawContext) {
        cells.forEach { it.draw(drawContext) }
    }

    /**
     * Draws a brightened, opaque hexColor backdrop at scale 1.2, then a backgroundColor one at 0.9
     * on top, so only an outer ring of the first stays visible. Components are clamped because
     * mul(1.5f) can push them past 1 (0.8 becomes 1.2, then 1). The batch colour is saved from
     * colorPool before each pass and restored afterwards.
     */
    override fun drawBase(drawContext: DrawContext) {
        drawContext.spriteBatch.run {
            // Brightened, opaque background color for the outer ring of each cell
            val background = Color(Game.instance.hexColor)
            background.mul(1.5f)
            background.a = 1f

            val previousColor = colorPool.obtain()
            previousColor.set(color)
            setColor(background.r.clamp01(), background.g.clamp01(), background.b.clamp01(), background.a.clamp01())
            cells.forEach { (pos) ->
                val projected = drawContext.grid.toCartesian(pos)

                GameState.baseBack.drawTo(drawContext, projected, 0f, 1.2f)

                // Each projected vector is handed back with freeVector once it has been drawn.
                projected.freeVector()
            }
            setColor(previousColor)
            colorPool.free(previousColor)

            val accent = Game.instance.backgroundColor
            val previousAccentColor = colorPool.obtain()
            previousAccentColor.set(color)
            setColor(accent.r.clamp01(), accent.g.clamp01(), accent.b.clamp01(), accent.a.clamp01())
            cells.forEach { (pos) ->
                val projected = drawContext.grid.toCartesian(pos)

                GameState.baseBack.drawTo(drawContext, projected, 0f, 0.9f)

                projected.freeVector()
            }
            setColor(previousAccentColor)
            colorPool.free(previousAccentColor)
        }
    }

    /**
     * Does nothing when the cell is missing or not flippable.
     */
    fun flip(gridPos: GridPos) {
        val cell = get(gridPos)
        if (cell != null && cell.container.type.canFlip) {
            cell.container.flipped = !cell.container.flipped
        }
    }

    /**
     * Both require a cell at pos, as the drag checks ensure.
     */
    override fun getDragFrom(pos: GridPos) = get(pos)!!.container
    override fun getDragTo(pos: GridPos) = get(pos)!!.container
    /**
     * A target counts only after poweredCount reaches NUM_STEPS_POWERED_FOR_SOLVED; a board
     * without targets counts as solved.
     */
    fun isSolved() = cells.map { it.container.hex }
            .filterIsInstance<TargetHex>()
            .let { it.isEmpty() || it.all { target -> target.poweredCount >= GameState.NUM_STEPS_POWERED_FOR_SOLVED } }

    fun removeCell(gridPos: GridPos) {
        _grid.remove(gridPos)
        _cells = null
    }

    /**
     * Does nothing when the cell is missing or cannot rotate. For example, with left = true on a
     * flipped container, turnLeft is false and it rotates by -1.
     */
    fun rotate(gridPos: GridPos, left: Boolean = true) {
        val cell = get(gridPos)
        if (cell != null && cell.container.type.canRotate) {
            // A flipped container turns the opposite way
            val turnLeft = cell.container.flipped xor left

            cell.container.rotate(if (turnLeft) 1 else -1)
        }
    }

    /**
     * Every toggle requires a cell at gridPos and replaces that cell through setCellType.
     */
    fun toggleFlippable(gridPos: GridPos) {
        val newType = get(gridPos)!!.container.type.toggleFlippable()
        setCellType(gridPos, newType)
    }

    fun toggleHidden(gridPos: GridPos) {
        val newType = get(gridPos)!!.container.type.toggleHidden()
        setCellType(gridPos, newType)
    }

    fun toggleLock(gridPos: GridPos) {
        val newType = get(gridPos)!!.container.type.toggleLock()
        setCellType(gridPos, newType)
    }

    fun toggleRotate(gridPos: GridPos) {
        val newType = get(gridPos)!!.container.type.toggleRotate()
        setCellType(gridPos, newType)
    }

    fun toggleSwap(gridPos: GridPos) {
        val newType = get(gridPos)!!.container.type.toggleSwap()
        setCellType(gridPos, newType)
    }

    /**
     * The container is a var so that drags can replace it; the JSON annotations serialize the
     * position and the container through their getters.
     */
    data class HexGridCell(
        @get:JsonProperty override val pos: GridPos,
        @get:JsonProperty override var container: HexContainer
    ) : Cell {
        fun draw(drawContext: DrawContext) {
            val projected = drawContext.grid.toCartesian(pos)

            container.draw(drawContext, projected)

            projected.freeVector()
        }
    }
}
