/*
 * Room settings as a kotlinx-serializable value, where omitted fields take their defaults such as
 * null, false, 0 or "US" location. Two derived lookups pick regional data from the nested info
 * objects: IPDic pairs region codes with mountpoint hosts, and myLocationVideoRoom chooses the
 * video room entry for location.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

@Serializable
data class KmmJanusRoomInfo (
    val stunUrlStr: String? = null,
    val bucketName: String? = null,
    val recordingPath: String? = null,
    val location: String = "US",
    val videoroomInfo: _VideoRoom? = null,
    val textroomInfo: _RoomInfo? = null,
    val mountpointInfo: _Mountpoint?  = null,
    val otherDevicesExist: Boolean = false,
    val id: Long = 0,
    val pin: String? = null,
    val socketUrl: String? = null,
    val restUrl: String? = null,
    val apiToken: String? = null,
    val videoType: String? = null,
    val janusArchiveId: String? = null,
    val projectId: String? = null,
    val blockEmulator: Boolean = false,
    val isUserInRoom: Boolean = false,
    val isMicrophoneAllowed: Boolean = false,
    val precallSessionId: String? = null,
    val isScreenshareAllowed: Boolean = true
) {
    // Mountpoint hosts by region; regions without a host are left out
    val IPDic: Map<String, String>
        get() {
            // Each pair's host is null when mountpointInfo or that region's entry is null.
            val us = "US" to mountpointInfo?.US?.host
            val eu = "EU" to mountpointInfo?.EU?.host
            val kr = "KR" to mountpointInfo?.KR?.host
            return KmmParseCloud.filterNotNullValues(mapOf(us, eu, kr)) as Map<String, String>
        }

    fun myLocationVideoRoom(): _RoomInfo? {
        // Matching is exact and case-sensitive, so "eu" or any other value falls back to the US
        // entry; the result is null when videoroomInfo is null.
        return when {
            location == "EU" -> videoroomInfo?.EU
            location == "KR" -> videoroomInfo?.KR
            else -> videoroomInfo?.US
        }
    }

}
