/*
 * Achievement checked after each solved level, met once the done count reaches number.
 */
package com.torvotra.senalux.game.achievements.achievements

import app.events.Game
import com.torvotra.senalux.game.achievements.Achievement
import com.torvotra.senalux.game.achievements.AchievementManager
import com.torvotra.senalux.game.progress.IGameProgress
import game.sprites.GameSprite

/**
 * Solved a certain amount of [number] levels
 */
class SolvedLevels(private val number: Int, spr: GameSprite) : Achievement(AchievementManager.UpdateCycle.ON_LEVEL_SOLVED, "$number \$[levels]", "\$[solved_levels]: $number", spr) {
    /**
     * Met when countDone over the entries from byPartialId reaches number, so 10 done meets a
     * number of 10.
     */
    override fun check(): Boolean {
        return IGameProgress.countDone(Game.instance.progress.byPartialId("")) >= number
    }
}
