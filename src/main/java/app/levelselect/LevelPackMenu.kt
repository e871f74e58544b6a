/*
 * Shows every level pack as a button in one horizontal row, and picking a pack opens its
 * LevelPackScreen; exit goes back to MainMenuScreen. Each pack gets its own vertical group. The
 * 76-unit spacer sits above the button for odd indices and below it for even ones, so neighbouring
 * buttons alternate high and low.
 */
package app.levelselect

import app.events.StageHandler
import app.events.Game
import app.menu.BaseScreen
import app.menu.MainMenuScreen
import ui.button
import ui.hGroup
import ui.label
import ui.vGroup
import ui.vSpace
import com.badlogic.gdx.graphics.Color
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import hexgrid.render.localize
import hexgrid.render.asLocalizedString

class LevelPackMenu(stageHandler: StageHandler) : BaseScreen(stageHandler) {

    init {
        val set = centerGroup
        set.label("\$[levelpacks]".localize(), 0.8f)
        set.vSpace(64f)

        set.hGroup().also { group ->
            group.vSpace(if (Game.instance.config.isCompactMode()) 200f else 400f)
            for ((i, pack) in Game.instance.levelPacks().withIndex()) {
                group.vGroup().also { group ->
                    if (i % 2 != 0) group.vSpace(76f)

                    val actor = LocalizedButton("${pack.id}".asLocalizedString()) {
                        stageHandler.handle(LevelPackScreen(stageHandler, pack))
                    }
                    // The button is white only if every level of every stage is solved, and gray
                    // otherwise. A pack with no levels counts as solved, because all on an empty
                    // list is true.
                    actor.color = if (pack.stages.flatMap { it.levels }.all { Game.instance.progress.isSolved(it.id) }) Color.WHITE else Color.GRAY
                    group.addActor(actor)

                    if (i % 2 == 0) group.vSpace(76f)
                }
            }
        }

        // The back button is shown only when the config allows back navigation.
        if (Game.instance.config.hasBackNavigation()) {
            set.vSpace(32f)
            set.button("\$[back]".localize()) { exit() }
                .extraWidth = 150f
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    override fun exit() = stageHandler.handle(MainMenuScreen(stageHandler))
}
