/*
 * Shows a title while spreading asset preloading across frames. Each act call preloads one chunk:
 * first sprite groups of five, then font keys one at a time. Once both lists are empty it hands a
 * new MainMenuScreen to the stage handler.
 */
package app.menu

import app.events.StageHandler
import app.events.Game
import font.TextMetrics
import game.sprites.FontKey
import game.sprites.GameSprite
import hexgrid.render.Drawable
import hexgrid.render.groupByChunk
import hexgrid.render.localize
import ui.label

class LoadingScreen(stageHandler: StageHandler) : BaseScreen(stageHandler, 800f, 600f) {
    init {
        centerGroup.label("S E N A L U X".localize(), 1.5f)
    }

    private val pendingSprites = GameSprite.values().toList().groupByChunk(5).toMutableList()
    private val pendingFonts = FontKey.values().toList().groupByChunk(1).toMutableList()

    override fun act(delta: Float) {
        super.act(delta)

        // removeAt(0) consumes chunks from the front, so each frame does one chunk of work and the
        // screen goes on updating between chunks.
        if (pendingSprites.any()) {
            Game.instance.fonts.preload(Drawable::class, pendingSprites.removeAt(0))
        } else if (pendingFonts.any()) {
            Game.instance.fonts.preload(TextMetrics::class, pendingFonts.removeAt(0))
        } else {
            stageHandler.handle(MainMenuScreen(stageHandler))
        }
    }
}
