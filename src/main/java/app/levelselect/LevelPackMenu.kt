package app.levelselect

import app.events.EventHandler2
import app.events.Game
import app.menu.BaseScreen
import app.menu.MainMenuScreen
import app.ui.UiBuilder
import com.badlogic.gdx.graphics.Color
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import hexgrid.render.localize
import hexgrid.render.rawText

/**
 * Lists every level pack, and each button opens that pack's LevelPackScreen.
 */
class LevelPackMenu(stageHandler: EventHandler2) : BaseScreen(stageHandler) {

    init {
        val set = centerGroup
        UiBuilder.title(set, localize("\$[levelpacks]"), 0.8f)
        UiBuilder.gap(set, 64f)

        UiBuilder.horizontalGroup(set) { group ->
            UiBuilder.gap(group, if (Game.assets.session().settings().compactLayout()) 200f else 400f)
            for ((i, pack) in Game.assets.session().levelPacks().withIndex()) {
                UiBuilder.verticalGroup(group) { group ->
                    if (i % 2 != 0) UiBuilder.gap(group, 76f)

                    val actor = LocalizedButton(rawText("${pack.id}")) {
                        stageHandler.handle(LevelPackScreen(stageHandler, pack))
                    }
                    // Packs that progress reports as solved are white and all others are gray.
                    actor.color = if (Game.assets.session().progress().isSolved(pack)) Color.WHITE else Color.GRAY
                    group.addActor(actor)

                    if (i % 2 == 0) UiBuilder.gap(group, 76f)
                }
            }
        }

        if (Game.assets.session().settings().showBackButton()) {
            UiBuilder.gap(set, 32f)
            UiBuilder.button(set, localize("\$[back]")) { exit() }
                .setExtraWidth(150f)
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    /**
     * Back always returns to the main menu.
     */
    override fun exit() = stageHandler.handle(MainMenuScreen(stageHandler))
}
