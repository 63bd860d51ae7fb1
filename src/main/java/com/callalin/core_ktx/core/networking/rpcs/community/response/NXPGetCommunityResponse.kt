/*
 * Holds the result of fetching one community: its id, labels, country codes, home, region changes
 * and last admin thread.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.response

import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPCommunityHome
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPLastAdminThreadInfo
import com.callalin.core_ktx.core.networking.rpcs.community.model.NXPRegionChange

/**
 * Every property has a default, communityId 0 and the rest null, so the class can be built with no
 * arguments.
 */
data class NXPGetCommunityResponse(
    val communityId: Long = 0,

    val userTitle: String? = null,

    val languageCode: String? = null,

    val countryCodes: List<String>? = null,

    val alias: String? = null,

    val communityHome: NXPCommunityHome? = null,

    val regionChangeList: List<NXPRegionChange>? = null,

    val lastAdminThread: NXPLastAdminThreadInfo? = null,
) : NXPCommunityResponseBase()
