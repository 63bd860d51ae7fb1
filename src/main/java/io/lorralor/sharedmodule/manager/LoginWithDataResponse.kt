/*
 * A serializable reply that pairs a KmmCommand list with refreshInterval; decoding requires both
 * fields, since neither has a default.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCommand
import kotlinx.serialization.Serializable

@Serializable
internal data class LoginWithDataResponse(
    val commandList: List<KmmCommand>,
    val refreshInterval: Long
)
