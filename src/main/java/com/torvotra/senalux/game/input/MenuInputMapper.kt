/*
 * Input mapper for menu stages, where grid input is ignored: every drag, click, press and options
 * handler does nothing, draw paints nothing, and removeOverlays leaves the list untouched. Only
 * exit and relayoutStage act, and both pass straight through to the stage. Nothing here assigns
 * dragHex, so it stays null unless it is set from outside.
 */
package com.torvotra.senalux.game.input

import app.menu.CleanupStage
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.state.GameGrid
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.ui.OverlayActor
import hexgrid.render.DrawContext

class MenuInputMapper(override val stage: CleanupStage) : InputMapper {
    override var dragHex: HexContainer? = null

    override val dragPos = Vector2()

    /**
     * Present only to satisfy the interface; nothing here adds to it, so it stays empty.
     */
    override val currentOverlayActors = mutableListOf<OverlayActor>()

    override fun draw(drawContext: DrawContext) {
        // Do nothing in the menu.
    }

    override fun exit() {
        stage.exit()
    }

    override fun relayoutStage() {
        // Recomputes the stage viewport from the current window size, the same way the game mapper
        // does.
        stage.updateViewport(Gdx.graphics.width, Gdx.graphics.height)
    }

    override fun dragEnd(startGrid: GameGrid<*>, startPos: GridPos, endGrid: GameGrid<*>, endPos: GridPos) {
        // Do nothing.
    }

    override fun dragStart(grid: GameGrid<*>, gridPos: GridPos) {
        // Do nothing.
    }

    override fun dragUpdate(pos: Vector2) {
        // Do nothing.
    }

    override fun leftClick(input: EventHandler.MappedInput) {
        // Do nothing.
    }

    override fun leftDown(input: EventHandler.MappedInput) {
        // Do nothing.
    }

    override fun leftUp(input: EventHandler.MappedInput) {
        // Do nothing.
    }

    override fun longPress(input: EventHandler.MappedInput) {
        // Do nothing.
    }

    override fun middleClick(input: EventHandler.MappedInput) {
        // Do nothing.
    }

    override fun options(grid: GameGrid<*>, pos: GridPos) {
        // Do nothing.
    }

    override fun removeOverlays() {
        // Do nothing.
    }

    override fun rightClick(input: EventHandler.MappedInput) {
        // Do nothing.
    }
}
