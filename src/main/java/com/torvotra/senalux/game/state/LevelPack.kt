/*
 * Describes a named, authored set of level stages, serialized through Jackson getters.
 */
package com.torvotra.senalux.game.state

import com.fasterxml.jackson.annotation.JsonProperty

class LevelPack(
    @get:JsonProperty val id: Int,
    @get:JsonProperty val name: String,
    @get:JsonProperty val author: String,
    @get:JsonProperty val numLevelsToUnlock: Int = 0,
    @get:JsonProperty val stages: Collection<LevelStage>
) {
    /**
     * Not serialized; it must be assigned before it is read, or Kotlin throws.
     */
    lateinit var path: String
}
