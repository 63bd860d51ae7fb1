package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * A null result decodes when the cloud function returns nothing or returns null.
 */
@Serializable
data class ParseCloudCallArrayResponse(val result: JsonArray?)
