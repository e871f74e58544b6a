package com.torvotra.senalux.game.achievements.achievements

import app.events.Game
import com.torvotra.senalux.game.achievements.Achievement
import com.torvotra.senalux.game.achievements.AchievementManager
import game.sprites.GameSprite
import hexgrid.render.DebugSettings

/**
 * Collected a certain amount of [number]
 */
class CollectedShards(private val number: Int, spr: GameSprite) : Achievement(AchievementManager.UpdateCycle.ON_LEVEL_SOLVED, "$number \$[shards]", "\$[collected_shards]: $number", spr) {
    /**
     * Never met while DebugSettings.isRestricted() is true; otherwise met once earned shards reach
     * number, e.g. 50 of 50.
     */
    override fun check(): Boolean {
        return !DebugSettings.isRestricted() && Game.instance.progress.earnedShards() >= number
    }
}
