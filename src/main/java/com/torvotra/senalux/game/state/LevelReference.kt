/*
 * Holds one level entry read from JSON, which the loader links to its stage and following level.
 */
package com.torvotra.senalux.game.state

import com.fasterxml.jackson.annotation.JsonProperty

open class LevelReference(
    @get:JsonProperty val number: Int,
    @get:JsonProperty val name: String,
    @get:JsonProperty val file: String
) {
    lateinit var levelStage: LevelStage
    var nextLevel: LevelReference? = null
    /**
     * Both getters throw until levelStage has been assigned.
     */
    open val id get() = "${levelStage.levelPack.id}.${levelStage.number}.${number}"
    open val path get() = "${levelStage.levelPack.path}/${file}"
}
