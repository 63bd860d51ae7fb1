/*
 * Bundles a community's identity, language, countries, home layout, region changes and latest
 * admin thread, and every field has a default.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityInfo(
    val communityId: Long = 0,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null,
    val alias: String? = null,
    val communityHome: NUICommunityHome? = null,
    val regionChangeList: List<NUIRegionChange>? = null,
    val lastAdminThread: NUILastAdminThreadInfo? = null
)
