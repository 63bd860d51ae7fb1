/*
 * Holds the login reply's payload: a list of KmmAppTestEvent values under nxlogEvents.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmAppTestEvent
import kotlinx.serialization.Serializable

@Serializable
internal data class LoginResponseResult(
    val nxlogEvents: List<KmmAppTestEvent>
)
