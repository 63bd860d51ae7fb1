package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A null result decodes when the cloud function returns nothing or returns null.
 */
@Serializable
data class ParseCloudCallBooleanResponse(val result: Boolean?)
