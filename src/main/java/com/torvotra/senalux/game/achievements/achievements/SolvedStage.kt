/*
 * Stage achievement checked after each solved level, using the stage id as a partial id.
 */
package com.torvotra.senalux.game.achievements.achievements

import app.events.Game
import com.torvotra.senalux.game.achievements.Achievement
import com.torvotra.senalux.game.achievements.AchievementManager
import game.sprites.GameSprite

/**
 * Solved a full stage with [id]
 */
class SolvedStage(stageId: String, spr: GameSprite) : Achievement(AchievementManager.UpdateCycle.ON_LEVEL_SOLVED, "\$[stage] $stageId", "\$[solved_stage]: $stageId", spr) {
    val id = stageId

    /**
     * Counts matching levels with a score above 0; only exactly 12 meets it, so 11 does not.
     */
    override fun check(): Boolean {
        return Game.instance.progress.byPartialId(id).count { it.score > 0 } == 12
    }
}
