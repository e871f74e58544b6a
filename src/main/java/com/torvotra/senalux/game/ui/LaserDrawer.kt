/*
 * Renders every laser segment stored in laserGrid on top of the hex grid, using additive blending.
 * It walks each game cell's incoming and outgoing lasers. The sprite for each comes from the
 * cell's container, looked up with the laser direction made relative to that container. Each
 * segment is drawn twice: once in its own colour, then as a narrower translucent white core. The
 * sprite batch colour is shared state that is changed per laser and reset to white at the end.
 */
package com.torvotra.senalux.game.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.torvotra.senalux.game.GameSimulator
import com.torvotra.senalux.game.LaserMutator
import com.torvotra.senalux.game.state.Grid
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.BlendMode
import hexgrid.render.Drawable
import hexgrid.render.DrawContext
import hexgrid.render.freeVector
import hexgrid.render.log2
import hexgrid.render.withBlendMode
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class LaserDrawer(val gameGrid: HexGameGrid, val laserGrid: Grid<GameSimulator.LaserCell>) : ISenaluxActor {
    private val mutator = LaserMutator()
    /**
     * Tint for the second, inner pass over each laser.
     */
    private val overlayWhite = Color(1f, 1f, 1f, 0.35f)
    /**
     * Subtracted from the laser colour for the outer pass, dimming each RGB channel by 0.35 and
     * leaving alpha unchanged. For example, red (1,0,0,1) becomes (0.65,0,0,1).
     */
    private val overlayWhiteSub = Color(0.35f, 0.35f, 0.35f, 0.00f)
    private val texRegion = TextureRegion()

    /**
     * Expresses the laser direction relative to the container's rotation, mirroring it first when
     * the container is flipped. The container's in/out sprite lookup then sees local orientation.
     */
    private fun deRotateLaser(dir: HexDirection, flipped: Boolean, laser: Laser): HexDirection {
        return if (flipped)
            laser.direction.flip().deRotate(dir)
        else
            laser.direction.deRotate(dir)
    }

    private fun drawLaser(drawContext: DrawContext, laser: GameSimulator.DrawableLaser, pos: Vector2, laserSprite: Drawable, out: Boolean = false) {
        // Width factor from laser strength: strength 1 gives 1.0, strength 2 gives 1.5 and
        // strength 4 gives 2.0.
        val laserScaling = (laser.laser.color.drawStrength.toDouble().log2() + 1) * 0.5f + 0.5f

        // Outer pass, dimmed and at full width. The inner pass after it uses half that width.
        drawContext.spriteBatch.color = drawContext.spriteBatch.color.sub(overlayWhiteSub)
        drawSingleLaser(drawContext, pos, laserSprite, laser, laserScaling)
        drawContext.spriteBatch.color = overlayWhite
        drawSingleLaser(drawContext, pos, laserSprite, laser, laserScaling / 2f)
    }

    private fun drawSingleLaser(drawContext : DrawContext, pos : Vector2, laserSprite : Drawable, laser : GameSimulator.DrawableLaser, laserScaling: Float) {
        // Converts the direction from degrees to radians and adds a quarter turn. It is used to
        // push the draw position along the beam by laser.start.
        val renderAngle = laser.laser.direction.angle.toDouble()*PI/180 + PI/2

        // Fraction of the cell's length this segment covers, used as the height multiplier.
        val dy = (laser.end - laser.start)

        // single() throws unless the sprite has exactly one part.
        val texture = laserSprite.parts.single() // must be single

        texRegion.setTexture(texture)

        texRegion.u = 0f

        // Narrows and centres the v range as width grows. With scaling 2, start 0 and end 1:
        // scaleDiff is 0.5, v is 0.25 and v2 is 0.75, so half of the texture is stretched over the
        // segment.
        val scaleDiff = 1f - 1f / laserScaling
        texRegion.v = 1f - (laser.end / laserScaling + scaleDiff / 2f)
        texRegion.u2 = 1f
        texRegion.v2 = 1f - (laser.start / laserScaling + scaleDiff / 2f)

        // Rotates about the sprite origin by the laser angle. scaleX is laserScaling, so only the
        // beam width grows with strength.
        drawContext.spriteBatch.draw(texRegion,
                pos.x - laserSprite.origin.x * drawContext.scale + cos(renderAngle).toFloat() * drawContext.scale * laser.start,
                pos.y - laserSprite.origin.y * drawContext.scale + sin(renderAngle).toFloat() * drawContext.scale * laser.start,
                laserSprite.origin.x * drawContext.scale,
                laserSprite.origin.y * drawContext.scale,
                texture.width * laserSprite.scale * drawContext.scale,
                dy * texture.height * laserSprite.scale * drawContext.scale,
                laserScaling,
                1f,
                laser.laser.direction.angle)
    }

    override fun draw(drawContext: DrawContext) {
        drawContext.spriteBatch.withBlendMode(BlendMode.BlendAdd) {
            gameGrid.cells.forEach { cell ->
                val laserCell = laserGrid[cell.pos] ?: laserGrid.put(cell.pos, GameSimulator.LaserCell(cell.pos))

                val container = cell.container

                laserCell.inLasers.forEach { inLaser ->
                    val laserData = inLaser.second
                    drawContext.spriteBatch.color = laserData.laser.color.drawColor
                    // The returned vector is released with freeVector right after drawing, so it
                    // must not be kept.
                    drawContext.grid.gridToCart(laserCell.pos.a.toFloat(), laserCell.pos.b.toFloat()).let {
                        drawLaser(drawContext, laserData, it,
                                container.hex.inSprite(deRotateLaser(container.direction, container.flipped, laserData.laser)))
                        it.freeVector()
                    }
                }

                laserCell.outLasers.forEach { outLaser ->
                    val laserData = outLaser.second
                    drawContext.spriteBatch.color = laserData.laser.color.drawColor
                    drawContext.grid.gridToCart(laserCell.pos.a.toFloat(), laserCell.pos.b.toFloat()).let {

                        //cut the end
                        val nextGridPos = laserCell.pos.withAppliedDirection(laserData.laser.direction)
                        // With no neighbouring laser cell, the beam stops at 0.96 of the cell.
                        // This writes back into laserData.end.
                        if (laserGrid[nextGridPos] == null) {
                            laserData.end = min(laserData.end, 0.96f)
                        }

                        drawLaser(drawContext, laserData, it,
                                container.hex.outSprite(deRotateLaser(container.direction, container.flipped, laserData.laser)),
                                true)
                        it.freeVector()
                    }
                }
            }

            // Restores the untinted colour so later drawing on the shared batch is not coloured by
            // the last laser.
            drawContext.spriteBatch.color = Color.WHITE
        }
    }

    /**
     * No per-frame state; everything drawn comes from laserGrid.
     */
    override fun update(delta: Float) {

    }
}
