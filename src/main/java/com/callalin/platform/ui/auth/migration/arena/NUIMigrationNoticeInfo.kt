/*
 * Immutable data for the migration notice: the current user's provider and email, the previous
 * user's last access date, and a link.
 */
package com.callalin.platform.ui.auth.migration.arena

data class NUIMigrationNoticeInfo(
    val currentUser: NUICurrentUser,
    val prevUser: NUIPrevUser,
    val migrationNoticeLinkUrlString: String,
) {
    data class NUICurrentUser(
        val providerCode: Int,
        val email: String = "",
    )

    data class NUIPrevUser(
        val lastAccessDate: String,
    )
}
