/*
 * Decides which level packs, stages and levels the player may enter by comparing
 * gameProgress.totalShards() with costs that grow linearly, and builds the cost overlays and shard
 * counter for the selection screens. DebugSettings.unlockAll bypasses each check. A stage needs
 * its pack unlocked and a level needs its stage unlocked. Past that, a level is open while earned
 * shards are below the total; otherwise unlockService decides.
 */
package app.levelselect

import app.menu.BaseScreen
import app.menu.OverlayGroup
import app.menu.IconActor
import app.shop.ShardCounter
import ui.centerGroup
import ui.hGroup
import ui.hSpace
import ui.label
import ui.vSpace
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.torvotra.senalux.game.progress.IGameProgress
import com.torvotra.senalux.game.state.LevelPack
import com.torvotra.senalux.game.state.LevelReference
import com.torvotra.senalux.game.state.LevelStage
import game.sprites.GameSprite
import hexgrid.render.DebugSettings
import hexgrid.render.localize
import kotlin.math.max

/**
 * Combines shard-based unlock rules with runtime debugging toggles.
 */
class LevelGate(
    private val gameProgress: IGameProgress,
    private val unlockService: LevelUnlockRules,
) : LevelAccessRule {
    /**
     * Reads the shard total once, when the counter is built, and pads it by 12 on every side.
     */
    private fun createShardCounter(): VerticalGroup = VerticalGroup().apply {
        vSpace(12f)

        hGroup {
            hSpace(12f)
            addActor(ShardCounter(gameProgress.totalShards()))
            hSpace(12f)
        }

        vSpace(12f)
    }

    override val enabled: Boolean = true

    /**
     * Pack 1 costs 0 because max clamps -18, pack 2 costs 216 - 18 = 198, and pack 3 costs 414.
     */
    private fun computeShardCost(pack: LevelPack): Int =
        max(0, (pack.id - 1) * 6 * 36 - 18)

    /**
     * Stage 3 of pack 2 costs 216 + 72 - 18 = 270; stage 1 always costs the same as its pack.
     */
    private fun computeStageShardCost(stage: LevelStage): Int {
        val packCost = (stage.levelPack.id - 1) * 6 * 36
        val stageCost = (stage.number - 1) * 36

        return max(0, packCost + stageCost - 18)
    }

    override fun isPackUnlocked(pack: LevelPack): Boolean {
        if (DebugSettings.unlockAll) return true

        return gameProgress.totalShards() >= computeShardCost(pack)
    }

    override fun decorateStage(stage: BaseScreen) {
        stage.fullContainer.addActor(createShardCounter())
    }

    /**
     * Only a still-locked stage inside an unlocked pack gets a cost overlay; stages of locked
     * packs get none.
     */
    override fun stageOverlays(levelStage: LevelStage): List<OverlayGroup> {
        if (!isPackUnlocked(levelStage.levelPack)) return emptyList()
        if (isStageUnlocked(levelStage)) return emptyList()

        return listOf(
            OverlayGroup(Color(0.2f, 0f, 0f, 0.75f)).apply {
                centerGroup {
                    hGroup {
                        label("${computeStageShardCost(levelStage)}x".localize(), 0.4f)
                        addActor(IconActor(GameSprite.Shard, 48f, 48f))
                    }
                }
            }
        )
    }

    override fun packOverlays(levelPack: LevelPack): List<OverlayGroup> {
        if (isPackUnlocked(levelPack)) return emptyList()
        return listOf(
            OverlayGroup(Color(0.2f, 0f, 0f, 0.75f)).apply {
                centerGroup {
                    hGroup {
                        label("${computeShardCost(levelPack)}x".localize(), 0.6f)
                        addActor(IconActor(GameSprite.Shard, 72f, 72f))
                    }
                }
            })
    }

    override fun isLevelAvailable(level: LevelReference): Boolean {
        if (DebugSettings.unlockAll) return true
        if (!isStageUnlocked(level.levelStage)) return false
        // While earned shards are below the total, every level of an unlocked stage is open; only
        // once they reach it does unlockService limit access.
        if (gameProgress.earnedShards() < gameProgress.totalShards()) return true
        return unlockService.isLevelWithinReach(level)
    }

    fun isStageUnlocked(stage: LevelStage): Boolean {
        if (DebugSettings.unlockAll) return true
        if (!isPackUnlocked(stage.levelPack)) return false

        return gameProgress.totalShards() >= computeStageShardCost(stage)
    }
}
