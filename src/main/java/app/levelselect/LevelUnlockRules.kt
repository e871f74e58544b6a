/*
 * Decides which level packs, stages and levels are open, and builds the locks drawn over closed
 * ones. A pack opens once the total of solved or skipped levels reaches its threshold. A stage
 * also needs enough shards earned in its own pack, and a level must also lie close to the number
 * of levels already done in its stage. isLevelAvailable chains these checks, and the overlay
 * methods reuse the same tests. While the debug unlock flag is set, isPackUnlocked,
 * isStageUnlocked and isLevelAvailable all return true.
 */
package app.levelselect

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.torvotra.senalux.game.progress.IGameProgress
import com.torvotra.senalux.game.state.LevelPack
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.LevelStage
import com.torvotra.senalux.general.localization.Localizer
import app.menu.BaseScreen
import app.menu.OverlayGroup
import app.menu.IconActor
import ui.centerGroup
import ui.hGroup
import ui.hSpace
import ui.label
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.localize

class LevelUnlockRules(private val gameProgress: IGameProgress) : LevelAccessRule {

    /**
     * Shows the shard count for this pack and the skip count, which takes no pack, each followed
     * by its 48 by 48 icon, with a 32 wide gap between the two pairs.
     */
    private fun buildCounters(pack: LevelPack): Actor {
        val group = HorizontalGroup()

        group.label("\$[shards]: ${gameProgress.shardsInPack(pack.id)}".localize(), 0.5f)
        group.addActor(IconActor(GameSprite.Shard, 48f, 48f))
        group.hSpace(32f)
        group.label("\$[skips]: ${gameProgress.numberOfAvailableSkips()}".localize(), 0.5f)
        group.addActor(IconActor(GameSprite.Skip, 48f, 48f))

        return group
    }

    override fun isPackUnlocked(pack: LevelPack): Boolean {
        if (DebugSettings.unlockAll) {
            return true
        }

        // Example: with 14 levels solved or skipped in total, a pack needing 15 stays locked and a
        // pack needing 14 opens.
        return gameProgress.totalSolvedOrSkipped() >= pack.numLevelsToUnlock
    }

    override fun decorateStage(stage: BaseScreen) {
        // Only LevelPackScreen gets the counters; any other screen is left as it is.
        if (stage !is LevelPackScreen) {
            return
        }

        stage.stageList.addActor(buildCounters(stage.levelPack))
    }

    override fun stageOverlays(levelStage: LevelStage): List<OverlayGroup> {
        // Only stages of an open pack get this shard overlay, so a stage inside a locked pack is
        // covered by packOverlays and not by this one.
        if (isPackUnlocked(levelStage.levelPack) && !isStageUnlocked(levelStage)) {
            val overlay = OverlayGroup(Color(0.2f, 0.0f, 0.0f, 0.75f))

            overlay.centerGroup {

                hGroup {
                    label("${levelStage.numShardsToUnlock}x".localize(), 0.4f)

                    addActor(IconActor(GameSprite.Shard, 48f, 48f))
                }
            }

            return listOf(overlay)
        }

        return emptyList()
    }

    override fun packOverlays(levelPack: LevelPack): List<OverlayGroup> {
        if (!isPackUnlocked(levelPack)) {
            val totalSolvedOrSkipped = gameProgress.totalSolvedOrSkipped()
            // Example: a pack needing 20 with 14 done shows 6; the result is positive because this
            // branch runs only when the same comparison failed.
            val levelsRemaining = levelPack.numLevelsToUnlock - totalSolvedOrSkipped
            val overlay = OverlayGroup(Color(0.2f, 0.0f, 0.0f, 0.75f))
            overlay.centerGroup {
                label(Localizer.localize("\$[levels_remaining]: $levelsRemaining"), 0.6f)
            }
            return listOf(overlay)
        }

        return emptyList()
    }

    override fun isLevelAvailable(level: LevelReference): Boolean {
        if (DebugSettings.unlockAll) {
            return true
        }

        val stage = level.levelStage

        // isStageUnlocked already tests the pack, so no separate pack check is needed here.
        if (!isStageUnlocked(stage)) {
            return false
        }

        return isLevelWithinReach(level)
    }

    override val enabled = false

    fun isStageUnlocked(stage: LevelStage): Boolean {
        if (DebugSettings.unlockAll) {
            return true
        }

        if (!isPackUnlocked(stage.levelPack)) {
            return false
        }

        // Shards count per pack: a stage needing 5 stays locked with 4 shards from its own pack,
        // however many other packs hold.
        if (gameProgress.shardsInPack(stage.levelPack.id) < stage.numShardsToUnlock) {
            return false
        }

        return true
    }

    fun isLevelWithinReach(level: LevelReference): Boolean {
        val stage = level.levelStage
        val pack = stage.levelPack

        // The query is the pack id, a dot and the stage number, for example "2.1" for stage 1 of
        // pack 2; with 2 of those done, levels numbered up to 5 pass and level 6 fails.
        val solved = IGameProgress.countDone(gameProgress.byPartialId("${pack.id}.${stage.number}"))

        // At most three levels past the ones already done in this stage are playable
        if (level.number > solved + 3) {
            return false
        }

        return true
    }
}
