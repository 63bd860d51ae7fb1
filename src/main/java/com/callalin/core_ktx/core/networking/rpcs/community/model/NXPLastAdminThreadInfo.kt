/*
 * Thread and board ids plus release and start text, each defaulting to zero or empty.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPLastAdminThreadInfo(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val release: String = "",
    val startDate: String = ""
)
