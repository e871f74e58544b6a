/*
 * A target cell that absorbs every laser reaching it and tests whether their combined colour
 * matches its required laserColor. handleLasers sums the incoming colours, sets powered only on an
 * exact match, stores a partial-match ratio and counts consecutive powered updates. draw then
 * eases a displayed ratio toward that stored ratio each frame and sizes the centre sprite from it.
 * The two methods share ratio and poweredCount, and draw also clears poweredCount whenever the
 * displayed ratio is falling.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import game.sprites.GameSprite
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.GameSimulator
import com.torvotra.senalux.game.state.GameState
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import kotlin.math.max
import kotlin.math.min
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.clamp01
import hexgrid.render.drawTo
import hexgrid.render.colorPool

@Suppress("unused")
class TargetHex(
        @get:JsonProperty
        override val laserColor: Laser.LaserColor
) : BaseHex(GameSprite.BaseBackHex), HasLaserColor {

    companion object {
        val spriteTarget1: Drawable by lazy {
            Game.instance.get(Drawable::class, GameSprite.HexTargetRing1)
        }

        val spritePower1: Drawable by lazy {
            Game.instance.get(Drawable::class, GameSprite.HexTargetCenter1)
        }
    }

    /**
     * Rate per second at which the displayed ratio rises: drawRatio climbs from 0 to 1 in
     * 1/stepSize seconds and falls at three times this rate.
     */
    private val stepSize: Float = (GameSimulator.UPDATES_PER_SECOND / GameState.NUM_STEPS_POWERED_FOR_SOLVED).toFloat()
    /**
     * Sprite scale grows more slowly than draw strength; for example, a strength of 2 gives a
     * scale of about 1.32.
     */
    private val powerScale = Math.pow(laserColor.drawStrength.toDouble(), 0.4).toFloat()

    // Smallest per-channel fraction of the required colour; 0 if any channel exceeds it.
    private fun satisfiedRatio(color: Laser.LaserColor, colorConstraint: Laser.LaserColor): Float {
        return if (
                color.red <= colorConstraint.red
                && color.green <= colorConstraint.green
                && color.blue <= colorConstraint.blue
        ) {
            // Channels that the constraint leaves at zero yield 2.0, so they never win the min.
            // Example: constraint (2,0,1) and colour (1,0,1) give min(0.5, 2.0, 1.0) = 0.5.
            min(
                    if (colorConstraint.red > 0 && colorConstraint.red >= color.red)
                        color.red.toFloat() / colorConstraint.red.toFloat()
                    else 2.0f,
                    min(
                            if (colorConstraint.green > 0 && colorConstraint.green >= color.green)
                                color.green.toFloat() / colorConstraint.green.toFloat()
                            else 2.0f,
                            if (colorConstraint.blue > 0 && colorConstraint.blue >= color.blue)
                                color.blue.toFloat() / colorConstraint.blue.toFloat()
                            else 2.0f)).let {
                        // A result above 1 means every constraint channel is zero, and that case
                        // is reported as 0.
                        if (it > 1.0f) 0.0f else it
                    }
        } else 0.0f
    }

    /**
     * Requires exact equality on all three channels; this is the only test that sets powered.
     */
    private fun satisfies(color: Laser.LaserColor, colorConstraint: Laser.LaserColor): Boolean {
        return color.red == colorConstraint.red
                && color.green == colorConstraint.green
                && color.blue == colorConstraint.blue
    }

    var powered: Boolean = false
        private set
    /**
     * Counts consecutive powered handleLasers calls after the first, so three powered updates in a
     * row give 0, 1, 2. An unpowered update resets it, and so does a falling display in draw.
     */
    var poweredCount: Int = 0
        private set
    private var ratio: Float = 0.0f
    private var drawRatio: Float = 0.0f

    /**
     * The copy keeps only the colour; powered, poweredCount and both ratios start fresh.
     */
    override fun clone(): Hex {
        return TargetHex(laserColor)
    }

    override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
        // Move the displayed ratio towards the actual one; falling is three times faster.
        val newDrawRatio = when {
            // Out-of-range values snap into [0,1] for this frame without stepping.
            drawRatio < 0.0f -> 0.0f
            drawRatio > 1.0f -> 1.0f
            drawRatio < ratio -> min(
                    drawRatio + (stepSize * Gdx.graphics.deltaTime),
                    ratio
            )
            drawRatio > ratio -> {
                // Any fall of the displayed ratio ends the powered streak.
                poweredCount = 0
                max(
                        drawRatio - (stepSize * Gdx.graphics.deltaTime * 3.0f),
                        ratio
                )
            }
            else -> drawRatio
        }
        drawRatio = newDrawRatio

        val drawBatch = drawContext.spriteBatch
        val itemDrawColor = laserColor.itemDrawColor
        // The batch tint is saved in a pooled colour and restored after drawing, so later draws
        // are not tinted; the colour is then returned to the pool.
        val prevColor = colorPool.obtain()
        prevColor.set(drawBatch.color)
        drawBatch.setColor(
                itemDrawColor.r.clamp01(),
                itemDrawColor.g.clamp01(),
                itemDrawColor.b.clamp01(),
                itemDrawColor.a.clamp01()
        )
        // The centre scales from 20% at ratio 0 to 100% at ratio 1, times powerScale, while the
        // ring always stays at powerScale.
        spritePower1.drawTo(drawContext, pos, rotation, (0.8f * newDrawRatio + 0.2f) * powerScale)
        spriteTarget1.drawTo(drawContext, pos, rotation, powerScale)
        drawBatch.color = prevColor
        colorPool.free(prevColor)
    }

    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        val wasPowered = powered
        // No lasers count as black; otherwise the colours are combined pairwise with add.
        val color = if (lasers.isEmpty()) Laser.LaserColor.BLACK
        else lasers.map { it.color }.reduce { acc, next -> acc.add(next) }
        powered = satisfies(color, laserColor)
        ratio = satisfiedRatio(color, laserColor)
        poweredCount = if (wasPowered && powered) poweredCount + 1 else 0
        // The target passes no laser on.
        return emptyList()
    }

    /**
     * Compares only type and colour, not power state.
     */
    override fun isIdentical(hex: Hex): Boolean {
        return hex is TargetHex && hex.laserColor == laserColor
    }

    override fun inSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120In)
    }

    override fun outSprite(dir: HexDirection): Drawable {
        return Game.instance.get(Drawable::class, GameSprite.Laser120Out)
    }
}
