package app.store

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/** The backend's answer to the purchase list query. */
class IapListResponse @JsonCreator constructor(
    @get:JsonProperty @param:JsonProperty("iaps") val iaps: List<IapList>,
)
