/*
 * Wraps one Hex placed in a grid cell together with the cell's type, orientation and mirror state,
 * and uses them to draw the cell and to route lasers through it. Incoming lasers are moved into
 * the hex's own frame by undoing the flip and rotation, handed to the hex, moved back and reduced.
 * Drawing adds overlays for rotatable, movable and flippable cells. It reads two pieces of
 * animation state: animationAngle, which rotate sets and draw halves each frame, and the flip
 * press timer that animateFlip starts.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.LaserMutator
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.HexGameGrid
import com.torvotra.senalux.game.state.Laser
import hexgrid.render.DrawContext
import hexgrid.render.clamp01
import hexgrid.render.colorPool
import hexgrid.render.drawTo
import kotlin.math.min
import kotlin.math.sin
import kotlin.properties.Delegates

class HexContainer(@get:JsonProperty val hex: Hex, @get:JsonProperty val type: HexGameGrid.CellType) {
    companion object {
        /**
         * One mutator shared by every container; handleLaser uses only its rotateLasers and
         * reduceLasers.
         */
        val laserMutator = LaserMutator()
    }

    private var _buttonDown = false
    /**
     * Game time at which the flip press began; it is 0 while no press is being animated.
     */
    private var _buttonDownStart: Float = 0f

    /**
     * Extra degrees added to the drawn angle; rotate pushes it away from zero and draw halves it
     * every frame (60, 30, 15), so the sprite eases into its new direction.
     */
    var animationAngle: Float = 0f

    @get:JsonProperty
    var direction: HexDirection by Delegates.observable(HexDirection.Up) { _, old, new ->
        if (hex is RotatingFilterHex) {
            // The observable fires only on assignment, so a RotatingFilterHex learns its direction
            // when this property is set, not from the initial Up.
            hex.direction = new
        }
    }

    @get:JsonProperty
    var flipped: Boolean = false

    var animateFlip
        get() = _buttonDown
        set(value) {
            _buttonDown = value
            if (value) {
                // Starts the timer that buttonDownTime and the flip indicator in draw measure
                // from.
                _buttonDownStart = Game.instance.elapsedTime()
            } else {
                _buttonDownStart = 0f
            }
        }

    private val buttonDownTime
        get() = Game.instance.elapsedTime() - _buttonDownStart

    /**
     * The hex is cloned by default; direction is assigned after construction so the observer also
     * pushes it into a RotatingFilterHex clone.
     */
    fun copy(
            hex: Hex = this.hex.clone(),
            type: HexGameGrid.CellType = this.type,
            direction: HexDirection = this.direction,
            flipped: Boolean = this.flipped
    ) = HexContainer(hex, type).apply {
        this.direction = direction
        this.flipped = flipped
    }

    /**
     * Reused by every frame of the flip animation to crop the indicator texture.
     */
    private val texRegion = TextureRegion()

    fun draw(
            drawContext: DrawContext,
            pos: Vector2
    ) {
        animationAngle *= 0.5f
        if (!type.isHidden) {
            hex.draw(drawContext, pos, direction.angle + animationAngle, flipped)
        } else {
            // Hidden cells show only the hidden sprite, with the angle negated when flipped and
            // without animationAngle.
            GameState.hidden.drawTo(drawContext, pos, if (flipped) -direction.angle else direction.angle)
        }
        if (type.canRotate && hex !is EmptyHex) {
            // The indicator turns through 0 to 120 degrees during each second of game time, then
            // wraps back to 0.
            GameState.rotatable.drawTo(
                    drawContext = drawContext,
                    pos = pos,
                    rotation = Game.instance.elapsedTime() % 1 * 120
            )
        }
        if (type.canMove && hex !is EmptyHex) {
            GameState.movable.drawTo(
                    drawContext = drawContext,
                    pos = pos
            )
        }
        if (type.canFlip && hex !is EmptyHex) {
            if (animateFlip) {
                // Fraction of the indicator shown: 0.1 when the press starts, 0.5 after
                // PRESS_TO_LONG_CLICK_DURATION, and never above 1.
                val portion = min(1f, 0.1f + buttonDownTime * 0.4f / EventHandler.PRESS_TO_LONG_CLICK_DURATION)
                val drawable = GameState.flippableIndicator
                val texture = drawable.parts.single()
                texRegion.setTexture(texture)
                // Crops the texture horizontally to its left portion; the width below is scaled by
                // the same portion so the crop is not stretched.
                texRegion.u = 0f
                texRegion.v = 0f
                texRegion.u2 = portion
                texRegion.v2 = 1f
                // Subtracting the scaled origin from the position and pivoting on that origin
                // places the drawable's origin at pos.
                drawContext.spriteBatch.draw(
                        texRegion,
                        pos.x - drawable.origin.x * drawContext.scale,
                        pos.y - drawable.origin.y * drawContext.scale,
                        drawable.origin.x * drawContext.scale,
                        drawable.origin.y * drawContext.scale,
                        texture.width * drawable.scale * drawContext.scale * portion,
                        texture.height * drawable.scale * drawContext.scale,
                        1f,
                        1f,
                        0f
                )
                // Draws the same crop again, turned 180 degrees about the origin, so both sides
                // fill in together.
                drawContext.spriteBatch.draw(
                        texRegion,
                        pos.x - drawable.origin.x * drawContext.scale,
                        pos.y - drawable.origin.y * drawContext.scale,
                        drawable.origin.x * drawContext.scale,
                        drawable.origin.y * drawContext.scale,
                        texture.width * drawable.scale * drawContext.scale * portion,
                        texture.height * drawable.scale * drawContext.scale,
                        1f,
                        1f,
                        180f
                )
                // Stops the animation shortly after a long press would have registered; later
                // frames fall back to the pulsing indicator.
                if (buttonDownTime > EventHandler.PRESS_TO_LONG_CLICK_DURATION + 0.1f) {
                    animateFlip = false
                }
            } else {

                // Alpha in 0..1 from the sine of four times game time modulo pi; because sin(4π)
                // equals sin(0), the wrap has no jump. For example, t = π/8 gives alpha 1.
                val alpha = (sin((Game.instance.elapsedTime() % Math.PI) * 4f).toFloat() + 1) / 2
                // Draw with a faded batch color, then restore the previous color
                val batch = drawContext.spriteBatch
                val color = batch.color
                val previous = colorPool.obtain()
                previous.set(batch.color)
                batch.setColor(color.r.clamp01(), color.g.clamp01(), color.b.clamp01(), (color.a * alpha).clamp01())
                GameState.flippable.drawTo(
                        drawContext = drawContext,
                        pos = pos
                )
                batch.setColor(previous)
                colorPool.free(previous)
                val backColor = batch.color
                val backPrevious = colorPool.obtain()
                backPrevious.set(batch.color)
                // The 180-degree copy gets the complementary alpha, so the two indicators
                // cross-fade.
                batch.setColor(backColor.r.clamp01(), backColor.g.clamp01(), backColor.b.clamp01(),
                        (backColor.a * (1 - alpha)).clamp01())
                GameState.flippable.drawTo(
                        drawContext = drawContext,
                        pos = pos,
                        rotation = 180f
                )
                batch.setColor(backPrevious)
                colorPool.free(backPrevious)
            }
        }
    }

    /**
     * Orientation is ignored where the cell may change it: a rotatable cell matches any direction,
     * and a flippable cell matches either flip state.
     */
    override fun equals(other: Any?): Boolean {
        return other is HexContainer
                && other.hex.isIdentical(this.hex)
                && other.type == type
                && (direction == other.direction || type.canRotate) &&
                (flipped == other.flipped || type.canFlip)
    }

    fun handleLaser(lasers: List<Laser>): List<Laser> {
        // Into the hex's frame: flip first, then undo the rotation with -direction.
        val rotatedLasers = if (flipped) {
            laserMutator.run { rotateLasers(lasers.map { Laser(it.direction.flip(), it.color) }, -direction) }
        } else {
            laserMutator.run { rotateLasers(lasers, -direction) }
        }
        val sideLasers = hex.handleLasers(rotatedLasers)
        // Back out in reverse order, rotating by direction and then flipping, so this step inverts
        // the entry transform.
        val output = if (flipped) {
            laserMutator.run {
                rotateLasers(sideLasers, direction)
            }.map { Laser(it.direction.flip(), it.color) }
        } else {
            laserMutator.run {
                rotateLasers(sideLasers, direction)
            }
        }
        return laserMutator.run { reduceLasers(output) }
    }

    fun rotate(rotation: Int) {
        direction = direction.rotateLeft(rotation)
        // The turn of rotation*60 degrees is wrapped to at most 180 so the animation takes the
        // short way: rotation 5 gives 300, which becomes -60, so animationAngle grows by 60.
        animationAngle -= (rotation * 60).let { if (it > 180) it - 360 else it }
    }
}
