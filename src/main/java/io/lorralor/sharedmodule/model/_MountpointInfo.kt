/*
 * Describes one mountpoint as a kotlinx-serializable record whose numeric fields default to 0 and
 * whose string fields default to null. toMap turns it into a keyed map for use elsewhere.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmParseCloud
import kotlinx.serialization.Serializable

@Serializable
data class _MountpointInfo(
    val id: Long = 0L,
    val is_private: Int = 0,
    val audio_port: Int = 0,
    val video_port: Int = 0,
    val host: String? = null,
    val description: String? = null,
    val type: String? = null,
    val region: String? = null,
    val video_rtcp_port: String? = null
) {
    /**
     * Each key repeats its property name exactly, snake_case included, so the map keys match the
     * serialized field names.
     */
    fun toMap(): Map<String, Any?> {
        // All nine entries go to KmmParseCloud.notNullParams, including any null strings; the four
        // numeric values are never null.
        return KmmParseCloud.notNullParams(mapOf(
            "id" to id,
            "host" to host,
            "is_private" to is_private,
            "audio_port" to audio_port,
            "video_port" to video_port,
            "type" to type,
            "video_rtcp_port" to video_rtcp_port,
            "description" to description,
            "region" to region
        ))
    }
}
