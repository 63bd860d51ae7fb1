package com.callalin.platform.ui.community.models

/**
 * The author of a community thread.
 */
data class NUICommunityUser(
    val nickname: String?,
)
