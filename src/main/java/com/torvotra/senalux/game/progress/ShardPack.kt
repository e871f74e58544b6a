/*
 * Immutable JSON record of a shard pack: id, shard amount and description.
 */
package com.torvotra.senalux.game.progress

import com.fasterxml.jackson.annotation.JsonProperty

data class ShardPack(
        @get:JsonProperty val id: String,
        @get:JsonProperty val amount: Int,
        @get:JsonProperty val description: String)
