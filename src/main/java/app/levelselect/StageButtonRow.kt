/*
 * Lays out one stage as a row: its icon, then its level buttons in two lines, then the level
 * gate's overlays for the stage. The top line holds the first six levels and the bottom line holds
 * the rest. The icon is white when the SolvedStage achievement with id "packId.stageNumber" has
 * been achieved, and dark gray otherwise. The shared companion Skin stores each SolvedStage's
 * drawable under that achievement's id, which is the key newDrawable looks up here.
 */
package app.levelselect

import app.events.StageHandler
import app.events.Game
import ui.hGroup
import ui.hSpace
import ui.vGroup
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Scaling
import com.torvotra.senalux.game.achievements.AchievementList
import com.torvotra.senalux.game.achievements.AchievementManager
import com.torvotra.senalux.game.achievements.achievements.SolvedStage
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.LevelStage
import hexgrid.render.Drawable

class StageButtonRow(
    val stageHandler: StageHandler,
    stage: LevelStage
) : HorizontalGroup() {

    init {
        // Adds one level button followed by a small spacer
        val addLevel: (Group, LevelReference) -> Actor = { group, level ->
            group.addActor(
                LevelButtonFactory.createLevelButton(
                    stageHandler,
                    level,
                    !Game.instance.levelGate.isLevelAvailable(level)
                )
            )
            group.hSpace(6f)
        }

        // first throws if no SolvedStage has this id. For example, stage 2 of pack "a" needs an
        // achievement with id "a.2".
        val solved = AchievementList.values().mapNotNull { it.achievement as? SolvedStage }
            .first { it.id == "${stage.levelPack.id}.${stage.number}" }

        val color =
            if (solved in AchievementManager.achieved()) Color.WHITE
            else Color.DARK_GRAY
        val image = Image(
            skin.newDrawable(
                "${stage.levelPack.id}.${stage.number}",
                color
            ).apply { minWidth = 96f; minHeight = 83.13136f },
            Scaling.none
        )
        addActor(image)

        hSpace(8f)

        vGroup().also { group ->
            group.hGroup().also { box ->
                for (level in stage.levels.take(6)) addLevel(box, level)
                box.hSpace(27f)
            }
            group.hGroup().also { box ->
                box.padTop(-8f)
                box.hSpace(27f)
                for (level in stage.levels.drop(6)) addLevel(box, level)
            }
        }

        for (decoration in Game.instance.levelGate.stageOverlays(stage)) addActor(
            decoration
        )
    }

    companion object {
        // Stage icons, keyed by the id of the matching SolvedStage achievement
        private val skin = Skin().also {
            // The skin is built once, when the companion is first used, so Game.instance must
            // already be available. Each SolvedStage sprite must have exactly one part, or
            // single() throws.
            AchievementList.values()
                .mapNotNull { it.achievement as? SolvedStage }
                .forEach { solved ->
                    it.add(solved.id, Game.instance.get(Drawable::class, solved.sprite).parts.single())
                }
        }
    }
}
