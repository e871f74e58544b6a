/*
 * An Area over a HexStorage grid that offers no overlay actions at any position.
 */
package com.torvotra.senalux.game.ui

import com.torvotra.senalux.game.input.GameInputMapper
import com.torvotra.senalux.game.state.GridPos
import com.torvotra.senalux.game.state.HexStorage

class StorageArea(val grid: HexStorage): Area(grid) {
    override fun generateOverlays(inputMapper: GameInputMapper, pos: GridPos): List<OverlayAction> {
        return listOf()
    }
}
