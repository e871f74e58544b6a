/*
 * Contract shared by the game and menu mappers. A drag is reported through dragStart, dragUpdate
 * and dragEnd, and in between dragHex and dragPos hold what draw renders. Discrete pointer events
 * arrive as EventHandler.MappedInput.
 */
package com.torvotra.senalux.game.input

import app.menu.CleanupStage
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.state.GameGrid
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.ui.OverlayActor
import hexgrid.render.DrawContext

interface InputMapper {
    /**
     * Return the stage.
     */
    val stage: CleanupStage

    var dragHex: HexContainer?

    val dragPos: Vector2

    /**
     * Read-only view; implementations keep a mutable list behind it so removeOverlays can clear
     * it.
     */
    val currentOverlayActors: List<OverlayActor>

    /**
     * The grids are star-projected, so a drag may start and end on grids of different types.
     */
    fun dragEnd(startGrid: GameGrid<*>, startPos: GridPos, endGrid: GameGrid<*>, endPos: GridPos)
    fun dragStart(grid: GameGrid<*>, gridPos: GridPos)
    fun dragUpdate(pos: Vector2)

    fun draw(drawContext: DrawContext)

    fun exit()

    fun leftClick(input: EventHandler.MappedInput)
    fun leftDown(input: EventHandler.MappedInput)
    fun leftUp(input: EventHandler.MappedInput)
    fun longPress(input: EventHandler.MappedInput)
    fun middleClick(input: EventHandler.MappedInput)
    fun options(grid: GameGrid<*>, pos: GridPos)

    fun relayoutStage()
    /**
     * Remove all current overlays.
     */
    fun removeOverlays()

    fun rightClick(input: EventHandler.MappedInput)
}
