/*
 * Turns mapped pointer events on the game screen into actions on hex grids. Clicks rotate a hex,
 * long presses flip it, holding a button runs the flip animation, Control-clicks and middle clicks
 * show overlay buttons, and options open a color or filter dialog. A drag goes dragStart, which
 * records the picked-up container in dragHex, then dragUpdate, which tracks the pointer in dragPos
 * for draw, then dragEnd, which clears it and moves contents between the two grids. Overlays are
 * kept in currentOverlayActors so clicks, drags and new overlays can remove the old ones first.
 * Cell and drag changes are followed by invalidating and validating areas, then relayoutStage.
 */
package com.torvotra.senalux.game.input

import app.events.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.GameContainer
import com.torvotra.senalux.game.dialog.ColorDialog
import com.torvotra.senalux.game.dialog.FilterDialog
import com.torvotra.senalux.game.hex.EmitterHex
import com.torvotra.senalux.game.hex.FilterHex
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.state.Cell
import com.torvotra.senalux.game.state.GameGrid
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.HexStorage
import com.torvotra.senalux.game.ui.GameArea
import com.torvotra.senalux.game.ui.GameStage
import com.torvotra.senalux.game.ui.OverlayActor
import hexgrid.render.DrawContext
import hexgrid.render.forEachAndClear

/**
 * Maps some inputs for the game.
 */
class GameInputMapper(override val stage: GameStage, val game: GameContainer) : InputMapper {
    /**
     * Read through game on each access, so it follows whatever GameState the container holds at
     * that moment.
     */
    private val gameState: GameState
        get() = game.gameState

    /**
     * Container being dragged, or null when no drag is active; dragStart sets it only when the
     * cell can be picked up.
     */
    override var dragHex: HexContainer? = null

    /**
     * Pointer position of the drag, updated in place by dragUpdate and read by draw.
     */
    override val dragPos = Vector2()

    /**
     * Overlay actors currently added to an area, kept so removeOverlays can take them off and
     * empty the list.
     */
    override val currentOverlayActors = mutableListOf<OverlayActor>()

    /**
     * Add a cell and re-layout the game area.
     */
    fun addCell(pos: GridPos) {
        // Only the first GameArea is re-laid out; first throws NoSuchElementException if the stage
        // has none. Invalidating and then validating forces a fresh layout for the new cell before
        // the viewport is updated.
        gameState.grid.addCell(pos)
        val area = stage.areas.first { it is GameArea }
        area.invalidateHierarchy()
        area.validate()
        relayoutStage()
    }

    override fun dragEnd(startGrid: GameGrid<*>, startPos: GridPos, endGrid: GameGrid<*>, endPos: GridPos) {
        // Cleared first so draw stops painting the dragged hex whether or not the drop succeeds.
        dragHex = null

        val (canPickUp, startCell) = startGrid.canDragFrom(startPos)
        val canPlaceDown = endGrid.canDragTo(endPos, startCell)
        // Both checks must pass: the start grid must allow a pickup, and the end grid must accept
        // the start cell at endPos.
        if (canPickUp && canPlaceDown) {
            // The start container is read before dragFrom changes the start grid, so it can still
            // be placed at the end; dragFrom receives what getDragTo returns for the end position.
            val startContainer = startGrid.getDragFrom(startPos)
            startGrid.dragFrom(startPos, endGrid.getDragTo(endPos))
            endGrid.dragTo(endPos, startContainer)

            // Every area is re-laid out, because a drag can change both a storage and the game
            // grid.
            stage.areas.forEach {
                it.invalidateHierarchy()
                it.validate()
            }
            relayoutStage()

            // Only play the sound when placing onto the game grid.
            if (endGrid is HexGameGrid) {
                Game.instance.audio().placeSound.play()
            }
        }
    }

    override fun dragStart(grid: GameGrid<*>, gridPos: GridPos) {
        // dragHex is set only when pickup is allowed, and can still be null if the returned data
        // is null.
        removeOverlays()
        val (canPickUp, data) = grid.canDragFrom(gridPos)
        if (canPickUp) {
            dragHex = data?.container
            // Stop flipping when we are dragging it.
            dragHex?.animateFlip = false
        }
    }

    override fun dragUpdate(pos: Vector2) {
        // Copies the coordinates, so dragPos does not share the caller's vector.
        dragPos.set(pos)
    }

    override fun draw(drawContext: DrawContext) {
        // Draw an image of the hex at the current point.
        dragHex?.draw(drawContext, dragPos)
    }

    override fun exit() {
        stage.exit()
    }

    override fun leftClick(input: EventHandler.MappedInput) {
        removeOverlays()
        // With either Control key held, overlays are shown instead; otherwise a non-empty cell on
        // a HexGameGrid is rotated with rotate's default direction, and other grids ignore the
        // click.
        if (input.keys.contains(Input.Keys.CONTROL_LEFT) || input.keys.contains(Input.Keys.CONTROL_RIGHT)) {
            overlays(input)
        } else {
            if (input.grid[input.pos] != null) {
                (input.grid as? HexGameGrid)?.rotate(input.pos)
            }
        }
    }

    override fun leftDown(input: EventHandler.MappedInput) {
        // The cast throws if the grid returns a non-null value that is not a Cell. leftUp stops
        // this animation, and dragStart stops it too.
        val cell : Cell? = input.grid[input.pos] as Cell?
        val container = cell?.container
        if (container != null) {
            container.animateFlip = true
        }
    }

    override fun leftUp(input: EventHandler.MappedInput) {
        val cell : Cell? = input.grid[input.pos] as Cell?
        val container = cell?.container
        if (container != null) {
            container.animateFlip = false
        }
    }

    override fun longPress(input: EventHandler.MappedInput) {
        // Flips only non-empty cells, and only on a HexGameGrid.
        if (input.grid[input.pos] != null) {
            (input.grid as? HexGameGrid)?.flip(input.pos)
        }
    }

    override fun middleClick(input: EventHandler.MappedInput) {
        overlays(input)
    }

    override fun options(grid: GameGrid<*>, pos: GridPos) {
        // If there isn't actually a hex there, do nothing.
        var cell: Cell = grid[pos] as Cell? ?: return
        // If this is hex storage, we'll make a copy and open the options for that instead.
        if (grid is HexStorage) {
            // In storage, a copy of the container is added and that new cell is edited, leaving
            // the original; if adding returns null, the original cell is edited instead.
            val newCell = grid.addNewHexToStorage(cell.container.copy(), 0)
            if (newCell != null) {
                cell = newCell
            }
        }
        // Hex types other than these four open no dialog.
        when (cell.container.hex) {
            is TargetHex -> ColorDialog(cell, ::TargetHex).show(stage)
            is LaserHex -> ColorDialog(cell, ::LaserHex).show(stage)
            is EmitterHex -> ColorDialog(cell, ::EmitterHex).show(stage)
            is FilterHex -> FilterDialog(cell).show(stage)
        }
    }

    /**
     * Show the overlay buttons of the input's area at the input's position.
     */
    fun overlays(input: EventHandler.MappedInput) {
        // Each overlay i gets an angle of (5 - i) * 0.5235988 radians, which is 30 degrees: index
        // 0 sits at 150°, index 5 at 0°, and a seventh at -30°.
        removeOverlays()

        // Make the button layout, spreading the buttons in steps of 30 degrees.
        val overlays = input.area.generateOverlays(this, input.pos).mapIndexed { i, it ->
            OverlayActor(
                input.area,
                input.pos,
                ((5f - i) * 0.5235988f),
                it.sprite,
                it.action)
        }

        // Added both to the area and to currentOverlayActors so removeOverlays can find them
        // later.
        input.area.addOverlayActors(overlays)
        currentOverlayActors.addAll(overlays)
    }

    /**
     * Recomputes the viewport from the current window size.
     */
    override fun relayoutStage() {
        // Ensure the screen is updated.
        stage.updateViewport(Gdx.graphics.width, Gdx.graphics.height)
    }

    /**
     * Remove a cell and re-layout the game area.
     */
    fun removeCell(pos: GridPos) {
        // Mirrors addCell, with the same first-GameArea lookup and relayout.
        gameState.grid.removeCell(pos)
        val area = stage.areas.first { it is GameArea }
        area.invalidateHierarchy()
        area.validate()
        relayoutStage()
    }

    /**
     * Remove all current overlays.
     */
    override fun removeOverlays() {
        // Removes each overlay actor from the stage, then empties the list so a later call does
        // not remove them again.
        currentOverlayActors.forEachAndClear { it.remove() }
    }

    override fun rightClick(input: EventHandler.MappedInput) {
        removeOverlays()
        // Same as leftClick except that rotate is passed false as its second argument, where
        // leftClick uses the default.
        if (input.keys.contains(Input.Keys.CONTROL_LEFT) || input.keys.contains(Input.Keys.CONTROL_RIGHT)) {
            overlays(input)
        } else {
            if (input.grid[input.pos] != null) {
                (input.grid as? HexGameGrid)?.rotate(input.pos, false)
            }
        }
    }
}
