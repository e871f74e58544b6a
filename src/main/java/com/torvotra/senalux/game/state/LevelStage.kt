/*
 * One stage of a level pack read from JSON; the loader sets levelPack after parsing.
 */
package com.torvotra.senalux.game.state

import com.fasterxml.jackson.annotation.JsonProperty

data class LevelStage(
    @get:JsonProperty val number: Int,
    @get:JsonProperty val name: String = "",
    @get:JsonProperty val numShardsToUnlock: Int,
    @get:JsonProperty val levels: Collection<LevelReference>
) {
    lateinit var levelPack: LevelPack
}
