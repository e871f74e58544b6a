/*
 * Builds a small level by hand and checks it two ways: running the GameSimulator shows that only
 * the right mirror direction lights the target, and a JSON round trip through JsonCodec keeps the
 * grid, the storage and the score bounds. level builds a fresh GameState on each call, so the
 * tests share no state.
 */
package com.torvotra.senalux.game

import com.torvotra.senalux.game.hex.EdgeAlignedMirrorHex
import com.torvotra.senalux.game.hex.FilterHex
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.HexGameGrid.CellType
import com.torvotra.senalux.game.state.HexStorage
import com.torvotra.senalux.game.state.HexStorageDef
import com.torvotra.senalux.game.state.Laser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import storage.JsonCodec

/**
 * A laser at (0,0) shoots Up into a rotatable mirror at (1,0), which must turn the beam UpLeft
 * onto the target at (2,-1).
 */
class GameSimulatorTest {
    private val color = Laser.LaserColor(0, 5000, 0)
    private val mirrorPos = GridPos(1, 0)

    private fun cell(a: Int, b: Int, container: HexContainer) = HexGameGrid.HexGridCell(GridPos(a, b), container)

    private fun level(): GameState {
        val grid = HexGameGrid(listOf(
            cell(0, 0, HexContainer(LaserHex(color), CellType.Locked)),
            cell(1, 0, HexContainer(EdgeAlignedMirrorHex(), CellType.Rotatable).apply { direction = HexDirection.UpRight }),
            cell(2, -1, HexContainer(TargetHex(color), CellType.Locked)),
        ))
        // The storage holds one Changeable filter entry, whose count reads back as 2.
        val storage = HexStorage(listOf(HexStorageDef(2, 0, HexContainer(FilterHex(true, false, true), CellType.Changeable))))
        // The score bounds 1 and 2 read back as score3 and score2.
        return GameState(grid, storage, 1, 2)
    }

    /**
     * Runs three times NUM_STEPS_POWERED_FOR_SOLVED steps, enough in these tests for isSolved to
     * turn true once the beam arrives.
     */
    private fun run(simulator: GameSimulator) = repeat(3 * GameState.NUM_STEPS_POWERED_FOR_SOLVED) { simulator.updateStep() }

    @Test
    fun targetIsLitOnlyWhenTheMirrorIsTurnedRight() {
        val grid = level().grid
        val simulator = GameSimulator(grid)
        run(simulator)
        assertFalse(grid.allIlluminated())
        assertFalse(grid.isSolved())

        // One rotation takes the mirror from UpRight to Up, the direction that sends the beam onto
        // the target.
        grid.rotate(mirrorPos)
        assertEquals(HexDirection.Up, grid[mirrorPos]!!.container.direction)
        run(simulator)
        assertTrue(grid.allIlluminated())
        assertTrue(grid.isSolved())
    }

    @Test
    fun gameStateRoundTripsThroughJson() {
        val codec = JsonCodec()
        val state = level()
        val json = codec.toJson(state)
        val read = codec.fromJson(json, GameState::class.java) as GameState

        // Writing the read state again must give the same JSON text, so nothing is lost or
        // reordered on the way through.
        assertEquals(json, codec.toJson(read))
        assertEquals(1, read.score3)
        assertEquals(2, read.score2)
        assertEquals(state.grid.cells, read.grid.cells)
        assertEquals(HexDirection.UpRight, read.grid[mirrorPos]!!.container.direction)
        val stored = read.storageGrid.cells.single()
        assertEquals(2, stored.count)
        assertEquals(state.storageGrid.cells.single().container, stored.container)
    }
}
