/*
 * A tile that only shows a chosen sprite and returns its lasers untouched, drawing them with the
 * straight 180-degree in and out sprites.
 */
package com.torvotra.senalux.game.hex

import app.events.Game
import com.fasterxml.jackson.annotation.JsonProperty
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

/**
 * The getter is annotated for Jackson, so the sprite is written out when the hex is serialized.
 */
class SpriteHex(@get:JsonProperty val sprite: GameSprite) : BaseHex(sprite) {
    override fun inSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser180In
    )

    override fun outSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser180Out
    )

    override fun handleLasers(lasers: List<Laser>) = lasers
    override fun clone() = SpriteHex(spr)
}
