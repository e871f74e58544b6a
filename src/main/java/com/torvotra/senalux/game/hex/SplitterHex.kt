package com.torvotra.senalux.game.hex

import app.events.Game
import com.torvotra.senalux.game.state.HexDirection
import com.torvotra.senalux.game.state.Laser
import game.sprites.GameSprite
import hexgrid.render.Drawable

class SplitterHex : BaseHex(GameSprite.HexSplitter) {
    override fun inSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser120In
    )

    override fun outSprite(dir: HexDirection) = Game.instance.get(
        Drawable::class, GameSprite.Laser120Out
    )

    companion object {
        val singleDir = HexDirection.Up
        val multiDir = listOf(HexDirection.DownRight, HexDirection.DownLeft)
    }

    // Light entering on the single side is split into every multi side at half intensity;
    // light entering on a multi side leaves through the single side unchanged.
    override fun handleLasers(lasers: List<Laser>): List<Laser> {
        val singleLasers = lasers.filter { it.direction == singleDir }
        // Each single-side laser yields one laser per multi side, so one input gives two outputs
        // here, each with every channel halved. For example, red 200 gives red 100 on both.
        val singleOut = singleLasers.map { it.color }.flatMap {
            multiDir.map { dir ->
                Laser(dir.rotateRight(3), Laser.LaserColor(it.red / 2, it.green / 2, it.blue / 2))
            }
        }
        // A laser on any other side matches neither filter and is dropped.
        val multiLasers = lasers.filter { multiDir.contains(it.direction) }
        val multiOut = multiLasers.map { Laser(singleDir.rotateRight(3), it.color) }
        // Outputs from the single-side lasers come before those from the multi-side lasers.
        return (singleOut + multiOut).toList()
    }

    override fun clone() = SplitterHex()
}
