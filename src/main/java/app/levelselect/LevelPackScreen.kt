/*
 * Shows one pack's stages as StageButtonRow entries in two columns, side by side, under a heading
 * and the stageList group. The first three stages go in the left column and every later stage goes
 * in the right one. The level gate's overlays for the pack are added to the same row after both
 * columns. Exit returns to LevelPackMenu.
 */
package app.levelselect

import app.events.StageHandler
import app.events.Game
import app.menu.BaseScreen
import ui.button
import ui.hGroup
import ui.hSpace
import ui.label
import ui.vGroup
import ui.vSpace
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.torvotra.senalux.game.input.EventHandler
import com.torvotra.senalux.game.input.MenuInputMapper
import com.torvotra.senalux.game.state.LevelPack
import hexgrid.render.localize

class LevelPackScreen(
    stageHandler: StageHandler,
    val levelPack: LevelPack
) : BaseScreen(stageHandler, false) {

    /**
     * It is placed between the heading and the columns, but this class adds no children to it.
     */
    val stageList: WidgetGroup = HorizontalGroup()

    init {
        val set = centerGroup
        set.label("\$[levelpack] ${levelPack.id}".localize(), 1f)
        set.vSpace(24f)

        set.addActor(stageList)

        set.vSpace(64f)

        set.hGroup().also { box ->
            box.vGroup().also { vbox ->
                for ((i, stage) in levelPack.stages.take(3).withIndex()) {
                    vbox.addActor(StageButtonRow(stageHandler, stage))

                    // The spacers go only between rows. With three stages, i runs from 0 to 2, so
                    // there are gaps after 0 and 1 and none after the last.
                    if (i < 2) vbox.vSpace(24f)
                }
            }
            box.hSpace(24f)
            box.vGroup().also { vbox ->
                for ((i, stage) in levelPack.stages.drop(3).withIndex()) {
                    vbox.addActor(StageButtonRow(stageHandler, stage))

                    // The same i < 2 rule applies here. If more than three stages remain, the rows
                    // from the third one on get no gap between them.
                    if (i < 2) vbox.vSpace(24f)
                }
            }
            // The access rule's overlays for this pack follow the two columns in the same
            // row.
            for (overlay in Game.instance.levelGate.packOverlays(levelPack)) box.addActor(overlay)

        }

        if (Game.instance.config.hasBackNavigation()) {
            set.vSpace(32f)
            set.button("\$[back]".localize()) { exit() }.extraWidth = 150f
        }

        addListener(EventHandler(this, MenuInputMapper(this)))
    }

    override fun exit() = stageHandler.handle(LevelPackMenu(stageHandler))
}
