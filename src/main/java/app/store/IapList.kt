package app.store

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/** One purchase the backend recorded for the player: its own id and the product bought. */
class IapList @JsonCreator constructor(
    @get:JsonProperty @param:JsonProperty("id") val id: String,
    @get:JsonProperty @param:JsonProperty("product") val product: String,
)
