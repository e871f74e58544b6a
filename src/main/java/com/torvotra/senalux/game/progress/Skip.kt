/*
 * Immutable JSON record of one skip, tagged by whether it came from an unlock or a purchase.
 */
package com.torvotra.senalux.game.progress

import com.fasterxml.jackson.annotation.JsonProperty

data class Skip(
        @get:JsonProperty val id: String,
        @get:JsonProperty val source: SkipSource,
        @get:JsonProperty val description: String) {
    enum class SkipSource {Unlock, Purchase}
}
