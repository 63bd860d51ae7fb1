package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * The author of a community thread.
 */
data class NXPCommunityUser(
    val nickname: String?,
)
