/*
 * Runs the laser simulation in fixed steps of 1/UPDATES_PER_SECOND seconds, while animating beams
 * every frame. Each step clears every LaserCell's inbound lasers. It then moves each cell's
 * outgoing (hexed) lasers one cell along their direction into that neighbour's inbound list.
 * Finally each game cell's container turns its inbound lasers into new outgoing ones. Every frame,
 * each LaserCell then matches those lists against its DrawableLaser pairs so beams grow in and
 * fade out. laserGrid holds one LaserCell per gameGrid cell, and both are looked up by GridPos.
 */
package com.torvotra.senalux.game

import hexgrid.render.DrawContext

import com.torvotra.senalux.game.hex.EmptyHex
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.state.Grid
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HasGridPos
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.game.ui.ISenaluxActor

import kotlin.math.min

class GameSimulator(val gameGrid: HexGameGrid) : ISenaluxActor {
    /**
     * Starting at zero makes the first update call run a step at once.
     */
    var timeToNextUpdate: Float = 0.0f

    val laserGrid: Grid<LaserCell> = Grid(gameGrid.cells.map { cell ->
        LaserCell(cell.pos)
    })

    data class LaserSource (val direction: HexDirection, val color: Laser.LaserColor)

    /**
     * Animation fractions of one beam: end grows while the laser is present and start grows once
     * it is gone, both clamped at 1, so a full grow or fade takes 1/8 s at 8 updates per second.
     */
    class DrawableLaser (var laser: Laser) {
        var start: Float = 0.0f
        var end: Float = 0.0f

        fun increaseStart (dt: Float) {
            start = min(1.0f, start + dt * UPDATES_PER_SECOND)
        }

        fun increaseEnd (dt: Float) {
            end = min(1.0f, end + dt * UPDATES_PER_SECOND)
        }
    }

    class LaserCell (override val pos: GridPos) : HasGridPos {
        /**
         * Pairs are matched by direction and color; inLasers animate inboundLasers and outLasers
         * animate hexedLasers.
         */
        var inLasers = mutableListOf<Pair<LaserSource, DrawableLaser>>()
        var outLasers = mutableListOf<Pair<LaserSource, DrawableLaser>>()

        var inboundLasers = mutableListOf<Laser>()
        var hexedLasers = mutableListOf<Laser>()

        private val removeList = mutableListOf<LaserSource>()

        /**
         * Every pair starts fading, then each laser still in srcLasers gets its start reset to 0
         * and its end grown, with a new pair created when none matches; so only lasers missing
         * this frame keep fading, and a pair is dropped once start reaches 1.
         */
        private fun updateLasers (srcLasers: List<Laser>, lasers: MutableList<Pair<LaserSource, DrawableLaser>>, dt: Float) {
            lasers.forEach { laserPair ->
                laserPair.second.increaseStart(dt)
            }
            srcLasers.forEach { laser ->
                val laserPair = lasers.find { (src, _) ->
                    src.direction == laser.direction && src.color == laser.color
                }
                var drawableLaser = laserPair?.second
                if (drawableLaser == null) {
                    drawableLaser = DrawableLaser(laser)
                    lasers.add(
                        LaserSource(laser.direction, laser.color) to drawableLaser
                    )
                }
                drawableLaser.start = 0.0f
                drawableLaser.increaseEnd(dt)
            }
            removeList.clear()
            lasers.forEach { laserPair ->
                if (laserPair.second.start >= 1.0f) {
                    removeList.add(laserPair.first)
                }
            }
            // Only the first pair with a matching source is removed per entry.
            removeList.forEach {
                val index = lasers.indexOfFirst { (src, _) -> src == it }
                if (index >= 0) {
                    lasers.removeAt(index)
                }
            }
        }

        fun update (dt: Float) {
            updateLasers(inboundLasers, inLasers, dt)
            updateLasers(hexedLasers, outLasers, dt)
        }
    }

    /**
     * Neighbour in (a, b) coordinates, e.g. Up from (2, 3) gives (3, 3) and DownRight gives (1,
     * 4).
     */
    private fun applyLaserDirectionToPos (direction: HexDirection, gridPos: GridPos) = when (direction) {
        HexDirection.Up -> GridPos(gridPos.a + 1, gridPos.b)
        HexDirection.UpLeft -> GridPos(gridPos.a + 1, gridPos.b - 1)
        HexDirection.DownLeft -> GridPos(gridPos.a, gridPos.b - 1)
        HexDirection.Down -> GridPos(gridPos.a - 1, gridPos.b)
        HexDirection.DownRight -> GridPos(gridPos.a - 1, gridPos.b + 1)
        HexDirection.UpRight -> GridPos(gridPos.a, gridPos.b + 1)
    }

    val usedHexes: List<HexGameGrid.HexGridCell>
        get() {
            return gameGrid.cells.filter { cell ->
                val laserCell = laserGrid[cell.pos] ?: laserGrid.put(cell.pos, LaserCell(cell.pos))
                // Counts a cell only if it holds a hex other than EmptyHex or TargetHex, is lit
                // this step and can be moved, rotated or flipped.
                cell.container.hex !is EmptyHex &&
                    cell.container.hex !is TargetHex &&
                    laserCell.inboundLasers.isNotEmpty() &&
                    (cell.container.type.canMove || cell.container.type.canRotate || cell.container.type.canFlip)
            }
        }

    override fun update (dt: Float) {
        timeToNextUpdate -= dt
        // Runs as many steps as the elapsed time covers: with dt 0.3 and timer 0 the timer goes
        // -0.3, -0.175, -0.05, 0.075, so three steps run.
        while (timeToNextUpdate <= 0.0f) {
            timeToNextUpdate += 1.0f / UPDATES_PER_SECOND
            updateStep()
        }
        // Animation uses the real dt once per frame, however many steps ran.
        laserGrid.cells.forEach {
            it.update(dt)
        }
    }

    fun updateStep () {
        // Clearing first keeps lasers from earlier steps from piling up.
        laserGrid.cells.forEach {
            it.inboundLasers.clear()
        }
        laserGrid.cells.forEach { laserCell ->
            laserCell.hexedLasers.forEach { (direction, color) ->
                 laserGrid[applyLaserDirectionToPos(direction, laserCell.pos)]?.apply {
                     inboundLasers.add(Laser(direction, color))
                 }
            }
        }
        gameGrid.cells.forEach { gridCell ->
            val laserCell = laserGrid[gridCell.pos] ?: laserGrid.put(gridCell.pos, LaserCell(gridCell.pos))
            // Outputs are computed only after all propagation, so each step reads the previous
            // step's outputs.
            laserCell.hexedLasers = gridCell.container.handleLaser(laserCell.inboundLasers).toMutableList()
        }
    }

    override fun draw(drawContext: DrawContext) {
        // Do nothing.
    }

    companion object {
        val UPDATES_PER_SECOND = 8f
    }
}
