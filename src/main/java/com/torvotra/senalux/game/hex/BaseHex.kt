/*
 * Shared base for hex tiles: it draws the tile's sprite through drawTo and treats two hexes as
 * identical when they are of the same concrete class.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.badlogic.gdx.math.Vector2
import hexgrid.render.DrawContext
import hexgrid.render.Drawable
import hexgrid.render.drawTo
import game.sprites.GameSprite

abstract class BaseHex(val spr: GameSprite) : Hex {
    override fun draw(drawContext: DrawContext, pos: Vector2, rotation: Float, flip: Boolean) {
        val drawable = Game.instance.get(Drawable::class, spr)
        drawable.drawTo(
            drawContext,
            pos,
            rotation = if (flip) -rotation else rotation,
            flipX = flip
        )
    }

    override fun isIdentical(hex: Hex): Boolean {
        // Compares classes only, so any two AttenuatorHex instances count as identical.
        return javaClass == hex.javaClass
    }
}
