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
import app.menu.SpriteWidget
import ui.UiBuilder
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.localize

/**
 * Unlocks come from saved progress. Packs open by the total of solved or skipped levels, stages by
 * shards earned in their pack, and levels by how far their stage has been played.
 */
class LevelUnlockRules(private val gameProgress: IGameProgress) : UnlockRules {
    private var enabled = false

    private fun buildCounters(pack: LevelPack): Actor {
        val group = HorizontalGroup()

        UiBuilder.addLabel(group, localize("\$[shards]: ${gameProgress.shardsInPack(pack.id)}"), 0.5f)
        group.addActor(SpriteWidget(GameSprite.Shard, 48f, 48f))
        UiBuilder.addHorizontalSpacer(group, 32f)
        UiBuilder.addLabel(group, localize("\$[skips]: ${gameProgress.numberOfAvailableSkips()}"), 0.5f)
        group.addActor(SpriteWidget(GameSprite.Skip, 48f, 48f))

        return group
    }

    override fun isPackUnlocked(pack: LevelPack): Boolean {
        if (DebugSettings.options.unlockAll()) {
            return true
        }

        // Counts levels across the whole game. For example, a threshold of 12 with 12 levels
        // solved or skipped opens the pack.
        return gameProgress.totalSolvedOrSkipped() >= pack.numLevelsToUnlock
    }

    override fun decorateStage(stage: BaseScreen) {
        if (stage !is LevelPackScreen) {
            return
        }

        stage.stageList.addActor(buildCounters(stage.pack))
    }

    override fun stageOverlays(levelStage: LevelStage): List<OverlayGroup> {
        // Only stages of an open pack get the shard overlay; a locked pack is covered by its pack
        // overlay instead.
        if (isPackUnlocked(levelStage.levelPack) && !isStageUnlocked(levelStage)) {
            val overlay = OverlayGroup(Color(0.2f, 0.0f, 0.0f, 0.75f))

            UiBuilder.fillOverlay(overlay) {

                UiBuilder.addRow(this) {
                    UiBuilder.addLabel(this, localize("${levelStage.numShardsToUnlock}x"), 0.4f)

                    addActor(SpriteWidget(GameSprite.Shard, 48f, 48f))
                }
            }

            return listOf(overlay)
        }

        return emptyList()
    }

    override fun packOverlays(levelPack: LevelPack): List<OverlayGroup> {
        if (!isPackUnlocked(levelPack)) {
            val totalSolvedOrSkipped = gameProgress.totalSolvedOrSkipped()
            // Always positive here, because the pack is locked only while the total is below its
            // threshold.
            val levelsRemaining = levelPack.numLevelsToUnlock - totalSolvedOrSkipped
            val overlay = OverlayGroup(Color(0.2f, 0.0f, 0.0f, 0.75f))
            UiBuilder.fillOverlay(overlay) {
                UiBuilder.addLabel(this, Localizer.localize("\$[levels_remaining]: $levelsRemaining"), 0.6f)
            }
            return listOf(overlay)
        }

        return emptyList()
    }

    override fun isLevelAvailable(level: LevelReference): Boolean {
        if (DebugSettings.options.unlockAll()) {
            return true
        }

        val stage = level.levelStage

        if (!isStageUnlocked(stage)) {
            return false
        }

        return isLevelWithinReach(level)
    }

    override fun isEnabled() = enabled

    fun isStageUnlocked(stage: LevelStage): Boolean {
        if (DebugSettings.options.unlockAll()) {
            return true
        }

        // Checked before shards, so a stage of a locked pack stays locked however many shards its
        // pack holds.
        if (!isPackUnlocked(stage.levelPack)) {
            return false
        }

        if (gameProgress.shardsInPack(stage.levelPack.id) < stage.numShardsToUnlock) {
            return false
        }

        return true
    }

    fun isLevelWithinReach(level: LevelReference): Boolean {
        val ref = level.levelStage
        val pack = ref.levelPack

        // Counts done levels whose id starts with "<pack id>.<stage number>".
        val solved = IGameProgress.countDone(gameProgress.byPartialId("${pack.id}.${ref.number}"))

        // At most three levels past the ones already done in this stage are playable
        if (level.number > solved + 3) {
            return false
        }

        return true
    }
}
