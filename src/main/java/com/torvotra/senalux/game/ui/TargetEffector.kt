/*
 * Watches the target hexes on the grid and plays their effects. In each update, a target whose
 * poweredCount reaches GameState.NUM_STEPS_POWERED_FOR_SOLVED gets one ring actor added to the
 * area. It gets another only after it has lost power. When the grid turns from unsolved to solved,
 * a light-up wave spreads outward from each target. The wave actors live in actorList, and this
 * class both updates and draws them.
 */
package com.torvotra.senalux.game.ui

import com.badlogic.gdx.graphics.Color
import com.torvotra.senalux.game.hex.TargetHex
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexGameGrid
import hexgrid.render.DrawContext

class TargetEffector(val grid: HexGameGrid, val area: Area): ISenaluxActor {
    /**
     * Holds grid.isSolved() from the latest update, so the next update can detect the
     * unsolved-to-solved change.
     */
    var solved = false
        private set

    /**
     * True once a ring has been spawned for a target during its current powered streak.
     */
    private val targetMap = mutableMapOf<TargetHex, Boolean>()

    private val actorList = mutableListOf<ISenaluxActor>()

    /**
     * Equality and hash use only pos, so set operations merge waves by position and ignore colour.
     * When two waves reach the same cell, the entry that comes first in the list keeps its colour.
     */
    private class EffectGridPos(val pos: GridPos, val color: Color){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as EffectGridPos

            if(pos != other.pos) return false

            return true
        }

        override fun hashCode(): Int {
            return pos.hashCode()
        }
    }

    /**
     * Breadth-first spread: each pass adds actors for the current ring, then moves on to the
     * unseen on-grid neighbours.
     */
    private fun hexLightEffect(targetHexes: List<HexGameGrid.HexGridCell>){
        val effectGridPos = targetHexes.map {
            EffectGridPos(it.pos, (it.container.hex as TargetHex).laserColor.drawColor)
        }

        var timer = 0f

        val posSet = effectGridPos.toMutableSet()
        val seenPosSet = mutableSetOf<EffectGridPos>()

        // Spread the light-up effect outward from the targets, one ring of neighbours at a time
        while(posSet.any()){
            val nextPosList = mutableListOf<EffectGridPos>()

            posSet.forEach {
                // The six hex neighbours in (a, b) coordinates: a±1, b±1, (a-1, b+1) and (a+1,
                // b-1).
                val nextPos = listOf(
                    EffectGridPos(it.pos.copy(a = it.pos.a - 1),    it.color),
                    EffectGridPos(it.pos.copy(a = it.pos.a + 1),    it.color),
                    EffectGridPos(it.pos.copy(b = it.pos.b - 1),    it.color),
                    EffectGridPos(it.pos.copy(b = it.pos.b + 1),    it.color),
                    EffectGridPos(it.pos.copy(it.pos.a - 1, it.pos.b + 1),    it.color),
                    EffectGridPos(it.pos.copy(it.pos.a + 1, it.pos.b - 1),    it.color),
                )

                nextPosList.addAll(nextPos)
            }

            // Removing the current and seen positions lets the loop end, because seenPosSet only
            // grows and the grid is finite.
            val filteredList = nextPosList.toSet().minus(posSet).minus(seenPosSet).filter{ grid[it.pos] != null }

            posSet.forEach {
                // The non-null assertion holds because the first positions come from grid cells
                // and later ones pass the grid[it.pos] != null filter.
                val cell = grid[it.pos]!!

                val absPosition = area.gridTransformation.toCartesian(cell.pos)

                actorList.add(HexLightUpEffectActor(absPosition, it.color, timer))

                // The delay grows across rings as well as within them: the target starts at 0 and
                // its six neighbours at 0.03 to 0.18 s.
                timer += 0.03f
                seenPosSet.add(EffectGridPos(cell.pos, it.color))
            }

            seenPosSet.addAll(posSet)
            posSet.clear()
            posSet.addAll(filteredList)
        }
    }

    override fun draw(drawContext: DrawContext) {
        actorList.forEach { it.draw(drawContext = drawContext) }
    }

    override fun update(delta: Float) {
        grid.cells.filter { it.container.hex is TargetHex }.forEach {
            val targetHex = it.container.hex as TargetHex
            val isPowered = targetMap.getOrPut(targetHex){false}
            if(targetHex.poweredCount >= GameState.NUM_STEPS_POWERED_FOR_SOLVED && !isPowered){
                targetMap[targetHex] = true

                // Subtracting the area's x and y gives coordinates relative to the area, matching
                // the actor being added to it.
                val absPos = area.gridTransformation.toCartesian(it.pos).sub(area.x, area.y)

                area.addActor(TargetRingEffectActor(targetHex.laserColor.drawColor).apply {
                    x = absPos.x
                    y = absPos.y
                })
            }
            // This check is separate from the spawn check, so a target that drops power can
            // trigger a new ring on its next powered streak.
            if(!targetHex.powered){
                targetMap[targetHex] = false
            }
        }

        if(grid.isSolved()){
            // Each target gets its own hexLightEffect call, so every wave starts its delays at 0.
            if(!solved) {
                grid.cells.filter { it.container.hex is TargetHex }.forEach {
                    hexLightEffect(listOf(it))
                }
            }

            solved = true
        }else{
            solved = false
        }

        actorList.forEach { it.update(delta) }
    }
}
