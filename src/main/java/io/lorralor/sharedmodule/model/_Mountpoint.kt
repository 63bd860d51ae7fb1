package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * The mountpoint of each region; a region the server leaves out reads as null.
 */
@Serializable
data class _Mountpoint(
    val US: _MountpointInfo? = null,
    val EU: _MountpointInfo? = null,
    val KR: _MountpointInfo? = null
)
