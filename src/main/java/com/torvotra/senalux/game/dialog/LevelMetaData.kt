/*
 * Holds the JSON-exposed details of a shared level and derives a file name and a version check
 * from them.
 */
package com.torvotra.senalux.game.dialog

import com.fasterxml.jackson.annotation.JsonProperty
import hexgrid.render.GameVersion

data class LevelMetaData (
        @get:JsonProperty val workshopId: String,
        @get:JsonProperty val levelName: String,
        @get:JsonProperty val levelDescription: String,
        @get:JsonProperty val changeNote: String,
        @get:JsonProperty val minVersion: Int = 1
) {
    // File-system safe name derived from the level name
    val levelFileName = levelName.replace(' ', '_').filter { it.isLetterOrDigit() || it == '-' || it == '_' }

    /**
     * This is recomputed on each read, and it is true when the current game version is at least
     * minVersion, which defaults to 1.
     */
    val compatible get() = minVersion <= GameVersion.current()
}
