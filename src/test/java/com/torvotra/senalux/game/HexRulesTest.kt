/*
 * Tests how each hex type handles lasers inside a turned or flipped HexContainer, how a target
 * counts powered steps, which rotations and flips each cell type allows in HexGameGrid, and how
 * drags move hexes between grid and storage. The laser test is a table: each Row gives a hex, the
 * container's facing and flip, the input beams and the expected outputs, and the container's
 * handleLaser result is compared as a set. The move helper replays the drag calls in the order the
 * input mapper uses them.
 */
package com.torvotra.senalux.game

import com.torvotra.senalux.game.hex.ColorChangerHex
import com.torvotra.senalux.game.hex.EdgeAlignedMirrorHex
import com.torvotra.senalux.game.hex.EmptyHex
import com.torvotra.senalux.game.hex.FilterHex
import com.torvotra.senalux.game.hex.Hex
import com.torvotra.senalux.game.hex.HexContainer
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.hex.SideAlignedMirrorHex
import com.torvotra.senalux.game.hex.SplitterHex
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexDirection.Down
import com.torvotra.senalux.game.state.HexDirection.DownLeft
import com.torvotra.senalux.game.state.HexDirection.DownRight
import com.torvotra.senalux.game.state.HexDirection.Up
import com.torvotra.senalux.game.state.HexDirection.UpLeft
import com.torvotra.senalux.game.state.HexDirection.UpRight
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.HexGameGrid.CellType
import com.torvotra.senalux.game.state.HexStorage
import com.torvotra.senalux.game.state.HexStorageDef
import com.torvotra.senalux.game.state.Laser
import com.torvotra.senalux.game.state.Laser.LaserColor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Each hex type's laser rule inside a turned or flipped HexContainer, and the drag rules. */
class HexRulesTest {
    private val red = LaserColor(1, 0, 0)
    private val blue = LaserColor(0, 0, 1)
    /**
     * Two units each of red and blue, so the splitter rows can halve it into two LaserColor(1, 0,
     * 1) beams.
     */
    private val magenta = LaserColor(2, 0, 2)

    /**
     * Input is a list so one row can send several beams in at once; expected is a set, so output
     * order and repeated beams do not matter.
     */
    private class Row(val hex: Hex, val facing: HexDirection, val flipped: Boolean, val input: List<Laser>, val expected: Set<Laser>)

    /**
     * Shortcut for a single incoming beam; with no out beams the hex must absorb it and the
     * expected set is empty.
     */
    private fun row(hex: Hex, facing: HexDirection, flipped: Boolean, input: Laser, vararg out: Laser) =
        Row(hex, facing, flipped, listOf(input), out.toSet())

    @Test
    fun everyHexTypeHandlesLasersInItsContainersFrame() {
        // Turning an EdgeAlignedMirrorHex from Up to UpLeft shifts its Up→UpLeft reflection one
        // step to UpLeft→DownLeft, and flipping mirrors it to Up→UpRight. Other rows show that
        // FilterHex(true, false, false) strips red, so (1, 1, 0) leaves as (0, 1, 0) and pure red
        // leaves nothing. Two beams in one direction through an EmptyHex add up, so red plus blue
        // gives (1, 0, 1).
        val rows = listOf(
            row(EdgeAlignedMirrorHex(), Up, false, Laser(Up, red), Laser(UpLeft, red)),
            row(EdgeAlignedMirrorHex(), UpLeft, false, Laser(UpLeft, red), Laser(DownLeft, red)),
            row(EdgeAlignedMirrorHex(), Up, true, Laser(Up, red), Laser(UpRight, red)),
            row(EdgeAlignedMirrorHex(), Up, false, Laser(UpRight, red), Laser(DownLeft, red)),
            row(SideAlignedMirrorHex(), Up, false, Laser(Up, red), Laser(DownLeft, red)),
            row(SideAlignedMirrorHex(), Up, true, Laser(Up, red), Laser(DownRight, red)),
            row(SideAlignedMirrorHex(), Up, false, Laser(UpLeft, red)),
            row(SideAlignedMirrorHex(), DownLeft, false, Laser(DownLeft, red), Laser(DownRight, red)),
            row(SplitterHex(), Up, false, Laser(Up, magenta), Laser(UpLeft, LaserColor(1, 0, 1)), Laser(UpRight, LaserColor(1, 0, 1))),
            row(SplitterHex(), Up, false, Laser(DownRight, red), Laser(Down, red)),
            row(SplitterHex(), Down, false, Laser(Down, magenta), Laser(DownRight, LaserColor(1, 0, 1)), Laser(DownLeft, LaserColor(1, 0, 1))),
            row(LaserHex(red), DownLeft, false, Laser(Up, blue), Laser(DownLeft, red)),
            row(TargetHex(red), Up, false, Laser(Up, red)),
            row(EmptyHex(), Up, false, Laser(UpRight, red), Laser(UpRight, red)),
            row(EmptyHex(), Up, false, Laser(UpRight, LaserColor.BLACK)),
            row(FilterHex(true, false, false), Up, false, Laser(Up, LaserColor(1, 1, 0)), Laser(Up, LaserColor(0, 1, 0))),
            row(FilterHex(true, false, false), Up, false, Laser(Up, red)),
            row(ColorChangerHex(), Up, false, Laser(Down, red), Laser(DownRight, blue)),
            row(ColorChangerHex(), Up, false, Laser(Up, red)),
            Row(EmptyHex(), Up, false, listOf(Laser(Up, red), Laser(Up, blue)), setOf(Laser(Up, LaserColor(1, 0, 1)))),
        )
        for (r in rows) {
            // Locked is enough here because the test sets direction and flipped directly, without
            // the grid's rotate and flip rules.
            val container = HexContainer(r.hex, CellType.Locked).apply { direction = r.facing; flipped = r.flipped }
            // The message names the hex class, facing and flip, so a failing row can be found in
            // the table.
            assertEquals("${r.hex.javaClass.simpleName} ${r.facing} ${r.flipped}", r.expected, container.handleLaser(r.input).toSet())
        }
    }

    @Test
    fun targetCountsOnlyExactColourOnConsecutiveSteps() {
        val target = TargetHex(magenta)
        // Red and blue from two sides add up to magenta but do not count; if they did, the count
        // after the next step would be 2, not 1.
        target.handleLasers(listOf(Laser(Up, LaserColor(2, 0, 0)), Laser(Down, LaserColor(0, 0, 2))))
        target.handleLasers(listOf(Laser(Up, magenta)))
        assertTrue(target.powered)
        assertEquals(1, target.poweredCount)
        // A colour that merely contains magenta is not an exact match, so power is lost and the
        // count starts over at 0.
        target.handleLasers(listOf(Laser(Up, LaserColor(2, 1, 2))))
        assertFalse(target.powered)
        assertEquals(0, target.poweredCount)
    }

    private fun cell(a: Int, b: Int, hex: Hex, type: CellType) = HexGameGrid.HexGridCell(GridPos(a, b), HexContainer(hex, type))

    @Test
    fun rotationAndFlipFollowTheCellType() {
        val grid = HexGameGrid(listOf(
            cell(0, 0, EdgeAlignedMirrorHex(), CellType.FlippableRotatable),
            cell(1, 0, EdgeAlignedMirrorHex(), CellType.Flippable),
        ))
        // The default turn goes from Up to UpLeft; passing false turns the other way, so two such
        // turns go UpLeft, Up, UpRight.
        grid.rotate(GridPos(0, 0))
        assertEquals(UpLeft, grid[GridPos(0, 0)]!!.container.direction)
        grid.rotate(GridPos(0, 0), false)
        grid.rotate(GridPos(0, 0), false)
        assertEquals(UpRight, grid[GridPos(0, 0)]!!.container.direction)
        // A flipped hex turns the other way.
        grid.flip(GridPos(0, 0))
        grid.rotate(GridPos(0, 0))
        assertEquals(DownRight, grid[GridPos(0, 0)]!!.container.direction)
        // A Flippable cell ignores rotate and keeps Up, but still accepts flip.
        grid.rotate(GridPos(1, 0))
        assertEquals(Up, grid[GridPos(1, 0)]!!.container.direction)
        grid.flip(GridPos(1, 0))
        assertTrue(grid[GridPos(1, 0)]!!.container.flipped)
    }

    /** What GameInputMapper.dragEnd does once both ends allow the move. */
    private fun move(from: com.torvotra.senalux.game.state.GameGrid<*>, fromPos: GridPos, to: com.torvotra.senalux.game.state.GameGrid<*>, toPos: GridPos): Boolean {
        // Both ends must agree first: the source says whether it can be picked and returns its
        // cell, which the target then judges.
        val (canPick, startCell) = from.canDragFrom(fromPos)
        if (!canPick || !to.canDragTo(toPos, startCell)) return false
        // The dragged content is read before dragFrom changes the source. The source is then given
        // what the target held, so a grid-to-grid move swaps the two cells.
        val moved = from.getDragFrom(fromPos)
        from.dragFrom(fromPos, to.getDragTo(toPos))
        to.dragTo(toPos, moved)
        return true
    }

    @Test
    fun dragRulesBetweenGridAndStorage() {
        // Only the Changeable and Swappable cells may take part in drags; the Locked laser and the
        // Rotatable mirror are refused as sources and the Rotatable one as a target.
        val grid = HexGameGrid(listOf(
            cell(0, 0, EmptyHex(), CellType.Changeable),
            cell(1, 0, SideAlignedMirrorHex(), CellType.Rotatable),
            cell(2, 0, LaserHex(red), CellType.Locked),
            cell(3, 0, SideAlignedMirrorHex(), CellType.Swappable),
        ))
        // The single slot starts with one edge-aligned mirror, as the count of 0 after one move
        // and 1 after the return show.
        val storage = HexStorage(listOf(HexStorageDef(1, 0, HexContainer(EdgeAlignedMirrorHex(), CellType.Changeable))))
        val slot = storage.cells.single().pos
        assertFalse(move(grid, GridPos(2, 0), grid, GridPos(0, 0)))
        assertFalse(move(grid, GridPos(1, 0), grid, GridPos(0, 0)))
        assertFalse(move(storage, slot, grid, GridPos(1, 0)))
        assertTrue(move(storage, slot, grid, GridPos(0, 0)))
        assertEquals(0, storage.cells.single().count)
        assertTrue(grid[GridPos(0, 0)]!!.container.hex is EdgeAlignedMirrorHex)
        // Nothing left to take; storage to storage is refused.
        assertFalse(move(storage, slot, grid, GridPos(3, 0)))
        assertFalse(storage.canDragTo(slot, storage.cells.single()))
        // Grid cells swap, and a hex dragged back is stored again.
        assertTrue(move(grid, GridPos(0, 0), grid, GridPos(3, 0)))
        assertTrue(grid[GridPos(0, 0)]!!.container.hex is SideAlignedMirrorHex)
        // Dropping a grid hex on the storage raises the count again and leaves an EmptyHex behind
        // in the grid cell.
        assertTrue(move(grid, GridPos(3, 0), storage, slot))
        assertEquals(1, storage.cells.single().count)
        assertTrue(grid[GridPos(3, 0)]!!.container.hex is EmptyHex)
        // A disabled storage refuses every drop, even from a cell that could be dragged.
        assertFalse(HexStorage(listOf(), disabled = true).canDragTo(slot, grid[GridPos(0, 0)]))
    }
}
