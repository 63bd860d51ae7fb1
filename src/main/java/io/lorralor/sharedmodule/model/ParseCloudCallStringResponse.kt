/*
 * Decodes a reply whose result field is a string or null.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class ParseCloudCallStringResponse(val result: String?)
