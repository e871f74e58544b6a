/*
 * Shows a clickable icon beside a grid cell. It slides out from the cell centre along angle (in
 * radians) and grows from nothing. act recomputes bounds from the area's grid transform and scale
 * every frame, then advances animationProgress. draw renders the icon centred in those bounds. A
 * click runs action.
 */
package com.torvotra.senalux.game.ui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.torvotra.senalux.game.input.ClickableActor
import com.torvotra.senalux.game.state.GridPos
import hexgrid.render.DebugSettings
import hexgrid.render.Drawable
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class OverlayActor(val area: Area, val pos: GridPos, val angle: Float, val icon: Drawable, val action: () -> Unit) : Actor(), ClickableActor {
    var animationProgress = 0f

    var unitScale = 1f

    init {
        debug = DebugSettings.isEnabled
    }

    override fun act(delta: Float) {
        // Converts the cell to cartesian relative to the area. The area offset is added back below
        // when placing the actor.
        val pCart = area.gridTransformation.gridToCart(pos.a.toFloat(), pos.b.toFloat()).sub(area.x, area.y)
        val coordinateScale = area.scl
        width = icon.worldSize * coordinateScale
        height = icon.worldSize * coordinateScale
        // At full progress the icon sits 1.5 scaled units from the cell centre in the given
        // direction.
        x = pCart.x + area.x - width / 2f + cos(angle) * coordinateScale * 1.5f * animationProgress
        y = pCart.y + area.y - height / 2f + sin(angle) * coordinateScale * 1.5f * animationProgress
        unitScale = coordinateScale * animationProgress
        // Advanced after positioning, so the first frame draws at progress 0. It reaches 1 after
        // 0.125 seconds.
        animationProgress = min(1f, animationProgress + delta * 8f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        icon.draw(batch, unitScale, Vector2(x + width / 2f, y + height / 2f))
    }

    override fun handleClick() = action.invoke()
}
