/*
 * Holds one user's connection details as a Gson-mapped record; fields marked with @SerializedName
 * use snake_case JSON keys, and the others use their Kotlin property names.
 */
package com.callalin.core_ktx.analytics.livestream.model

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/**
 * Every field except idfv must be passed at construction, since idfv is the only one with a
 * default.
 */
@ExcludeFromDocs
data class NXPUserConnectionStatus(
    @SerializedName("gs_pid")
    val gsPid: String,
    @SerializedName("is_keep")
    val isKeep: Int,
    val gcid: String,
    val gsid: String,
    @SerializedName("channel_id")
    val channelId: String,
    @SerializedName("client_version")
    val clientVersion: String,
    @SerializedName("mem_type")
    val memType: Int,
    @SerializedName("platform_user_id")
    val platformUserId: String,
    val country: String,
    val language: String,
    @SerializedName("toy_service_id")
    val toyServiceId: String,
    @SerializedName("app_id")
    val appId: String,
    val uuid: String,
    val uuid2: String,
    val idfv: String = "",
    val adid: String
)
