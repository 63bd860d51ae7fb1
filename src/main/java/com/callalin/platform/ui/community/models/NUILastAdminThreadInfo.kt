/*
 * Points to the latest admin thread by board, with release and start strings.
 */
package com.callalin.platform.ui.community.models

data class NUILastAdminThreadInfo(
    val threadId: Long = 0,
    val boardId: Long = 0,
    val release: String = "",
    val startDate: String = ""
)
