package app.levelselect

import app.events.EventHandler2
import app.events.Game
import app.menu.BaseScreen
import app.ui.UiBuilder
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.game.state.LevelPack
import hexgrid.render.localize

class LevelPackScreen(
    stageHandler: EventHandler2,
    val levelPack: LevelPack
) : BaseScreen(stageHandler, false) {

    /**
     * Added to the layout empty, above the stage columns.
     */
    val stageList: WidgetGroup = HorizontalGroup()

    init {
        val set = centerGroup
        UiBuilder.title(set, localize("\$[levelpack] ${levelPack.id}"), 1f)
        UiBuilder.gap(set, 24f)

        set.addActor(stageList)

        UiBuilder.gap(set, 64f)

        UiBuilder.horizontalGroup(set) { box ->
            UiBuilder.verticalGroup(box) { vbox ->
                for ((i, stage) in levelPack.stages.take(3).withIndex()) {
                    vbox.addActor(StageButtonRow(stageHandler, stage))

                    if (i < 2) UiBuilder.gap(vbox, 24f)
                }
            }
            UiBuilder.spacer(box, 24f)
            // Every stage after the third goes in the right column, and only its first two get a
            // gap after them.
            UiBuilder.verticalGroup(box) { vbox ->
                for ((i, stage) in levelPack.stages.drop(3).withIndex()) {
                    vbox.addActor(StageButtonRow(stageHandler, stage))

                    if (i < 2) UiBuilder.gap(vbox, 24f)
                }
            }
            // Extra buttons from sceneManager for this pack follow the two columns in the same
            // row.
            for (button in sceneManager.stageButtons(levelPack)) box.addActor(button)

        }

        if (Game.assets.session().settings().showBackButton()) {
            UiBuilder.gap(set, 32f)
            UiBuilder.button(set, localize("\$[back]")) { exit() }.setExtraWidth(150f)
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    /**
     * Back returns to the pack list.
     */
    override fun exit() = stageHandler.handle(LevelPackMenu(stageHandler))
}
