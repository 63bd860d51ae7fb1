/*
 * Holds room connection details, its id and pin, and their Janus counterparts, for kotlinx
 * serialization.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to defaults: null strings, zero ids.
 */
@Serializable
data class _RoomInfo(
        val socketUrl: String? = null,
        val restUrl: String? = null,
        val id: Long = 0L,
        val pin: String? = null,
        val janusRoomId: Long = 0,
        val janusRoomPin: String? = null,
        val transaction: String? = null
)
