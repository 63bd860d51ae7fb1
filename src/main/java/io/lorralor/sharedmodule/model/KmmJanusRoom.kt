/*
 * Serializable record of a plugin id, transaction and room id; every field has a default, so
 * decoding accepts missing keys.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmJanusRoom (
    val janusPluginId: Long = 0,
    val janusTransaction: String? = null,
    val janusRoomId: Int  = 0,
): KmmParseObject ()
