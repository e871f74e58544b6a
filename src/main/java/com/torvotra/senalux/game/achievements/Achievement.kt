package com.torvotra.senalux.game.achievements

import com.torvotra.senalux.general.localization.LocalizedString
import game.sprites.GameSprite
import hexgrid.render.localize

/**
 * An achievement
 * Every [updateCycle], the [check] method is called until it returns true
 * Then, it counts as achieved
 */
abstract class Achievement(val updateCycle: AchievementManager.UpdateCycle, private val _name: String, private val _description: String, val sprite: GameSprite) {

    /**
     * Empty until set from inside this module; outside code can only read it.
     */
    var listName = ""
        internal set

    abstract fun check(): Boolean

    /**
     * Localized again on each read rather than stored.
     */
    val description: LocalizedString
        get() = _description.localize()

    val name: LocalizedString
        get() = _name.localize()
}
