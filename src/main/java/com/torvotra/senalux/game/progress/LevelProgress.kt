/*
 * Holds one level's score and skipped flag; body properties stay outside data-class equality and
 * copy.
 */
package com.torvotra.senalux.game.progress

import com.fasterxml.jackson.annotation.JsonProperty

data class LevelProgress(@get:JsonProperty val id: String) {
    @get:JsonProperty
    var score: Int = 0
    @get:JsonProperty
    var skipped: Boolean = false
}
