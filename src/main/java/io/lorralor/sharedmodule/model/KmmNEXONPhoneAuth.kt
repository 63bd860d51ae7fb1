/*
 * Serializable record holding an optional nexonId and an optional KmmUser, extending
 * KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmNEXONPhoneAuth(
    val nexonId: String? = null,
    val user: KmmUser? = null
) : KmmParseObject()
