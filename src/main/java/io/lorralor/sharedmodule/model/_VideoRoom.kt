package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The video room of each region; a region the server leaves out reads as null.
 */
@Serializable
data class _VideoRoom(
    val US: _RoomInfo? = null,
    val EU: _RoomInfo? = null,
    val KR: _RoomInfo? = null
)
