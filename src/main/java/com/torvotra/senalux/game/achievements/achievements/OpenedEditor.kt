/*
 * Level-editor achievement on the CUSTOM cycle, earned through AchievementManager.trigger.
 */
package com.torvotra.senalux.game.achievements.achievements

import com.torvotra.senalux.game.achievements.Achievement
import com.torvotra.senalux.game.achievements.AchievementManager
import game.sprites.GameSprite

/**
 * Enters the editor
 */
class OpenedEditor : Achievement(AchievementManager.UpdateCycle.CUSTOM, "\$[leveleditor]", "\$[used_editor]", GameSprite.AchievementOpenedEditor) {
    /**
     * Returns false, because trigger earns CUSTOM entries without calling check.
     */
    override fun check(): Boolean { return false }
}
