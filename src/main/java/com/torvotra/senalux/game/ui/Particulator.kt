/*
 * Drives laser particles on a fixed tick. act counts updateTimer down, and once per
 * 1/animationSpeed seconds update spawns one Particle for each laser that fully crosses a cell.
 * Every frame, act also advances all particles and drops finished ones, and draw renders them with
 * additive blending. hitFlags records which cells a particle headed into during the latest tick.
 */
package com.torvotra.senalux.game.ui

import com.torvotra.senalux.game.GameSimulator
import com.torvotra.senalux.game.LaserMutator
import com.torvotra.senalux.game.hex.LaserHex
import com.torvotra.senalux.game.state.Grid
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.Laser
import app.events.Game
import game.sprites.GameSprite
import hexgrid.render.BlendMode
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.withBlendMode

class Particulator(private val gameGrid: HexGameGrid, private val laserGrid: Grid<GameSimulator.LaserCell>) {
    /**
     * Seconds left until the next update; it starts at 0, so the first act runs update at once.
     */
    var updateTimer = 0f

    private val particles = mutableListOf<Particle>()

    private val mutator = LaserMutator()

    /**
     * Per laser cell: true when the latest update sent a particle into that cell from a neighbour.
     */
    val hitFlags = mutableMapOf<GameSimulator.LaserCell, Boolean>()

    companion object {
        // Ticks per second (6 gives one update every ~0.167 s), and also the top of the particle
        // speed range.
        val animationSpeed = 6f
    }

    /**
     * Gives the laser's direction in the frame of the receiver direction, flipping it first when
     * flipped is true.
     */
    private fun HexDirection.deRotateLaser(
        flipped: Boolean,
        laser: Laser
    ): HexDirection {
        return if(flipped){
            laser.direction.flip().deRotate(this)
        }else{
            laser.direction.deRotate(this)
        }
    }

    fun act(delta: Float){
        updateTimer -= delta
        if(updateTimer <= 0f){
            // Adding the period keeps the leftover time, so ticks do not drift: timer 0.02 with
            // delta 0.05 becomes -0.03, then 0.137. At most one update runs per act.
            updateTimer += 1f / animationSpeed
            update()
        }
        particles.forEach { it.act(delta) }
        // Removal runs after act, so particles that finish this frame are gone before draw.
        particles.removeIf { it.shouldRemove }
    }

    fun draw(drawContext: DrawContext){
        drawContext.spriteBatch.withBlendMode(BlendMode.BlendAdd){
            particles.forEach { it.draw(drawContext) }
        }
    }

    fun update(){
        // Reset the hit flag of cells that were hit before or that hold a laser source
        laserGrid.cells.forEach { cell ->
            if(hitFlags.getOrPut(cell){false} || gameGrid[cell.pos]?.container?.hex is LaserHex){
                // getOrPut also stores false for cells not seen before, so after this loop every
                // cell has an entry.
                hitFlags[cell] = false
            }
        }
        // Only lasers spanning the whole cell (start below 0.01, end above 0.99) emit particles.
        laserGrid.cells.forEach { cell ->
            cell.outLasers.filter { it.second.end > 0.99f && it.second.start < 0.01f }.forEach { (laserSource, laser) ->
                val nextCell = laserGrid[cell.pos.withAppliedDirection(laserSource.direction)]

                if(nextCell != null){
                    // The laser direction is brought into the next hex's own frame: de-rotated by
                    // its container direction (Up when missing) and flipped when the container is
                    // flipped. The hex then picks its incoming sprite for that side.
                    val inSprite = gameGrid[nextCell.pos]?.container?.hex?.let { hex ->
                        val inGridDir = if(gameGrid[nextCell.pos]?.container?.flipped == true) {
                            laserSource.direction.deRotate(gameGrid[nextCell.pos]?.container?.direction ?: HexDirection.Up).flip()
                        } else {
                            laserSource.direction.deRotate(gameGrid[nextCell.pos]?.container?.direction ?: HexDirection.Up)
                        }
                        hex.inSprite(inGridDir)
                    }

                    // False when the next cell has no hex; true only when its incoming sprite is
                    // the Laser0In drawable.
                    val droidIn = inSprite?.let {
                        it == Game.instance.get(Drawable::class, GameSprite.Laser0In)
                    } == true

                    // Speed is 3 + random·3, so it falls in [3, 6) at animationSpeed 6.
                    particles.add(Particle(
                        cell.pos, laserSource.direction, laser.laser.color.drawColor,
                        (animationSpeed / 2 + Math.random().toFloat() * animationSpeed / 2),
                        droidIn
                    ))
                    hitFlags[nextCell] = true
                }else{
                    // The laser leaves the grid here, so no cell is flagged; the particle uses
                    // full speed 6 and passes true as its last argument.
                    particles.add(Particle(
                        cell.pos, laserSource.direction, laser.laser.color.drawColor, animationSpeed, true
                    ))
                }
            }
        }
    }

}
