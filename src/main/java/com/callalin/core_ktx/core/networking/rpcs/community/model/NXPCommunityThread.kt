/*
 * Holds one community thread from a networking RPC, with nested types for its emotion and attached
 * files. threadType stays a raw string, and Type.valueOrNullOf maps it to NORMAL or SURVEY.
 * prevThread and nextThread hold the same type, so one thread can carry its neighbouring threads.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * Generated equals, hashCode and toString include prevThread and nextThread, so they recurse
 * through every nested neighbour.
 */
data class NXPCommunityThread(
    val threadId: Long,
    val communityId: Long,
    val boardId: Long,
    val headlineId: Long,
    val headlineName: String?,
    val boardTitle: String?,
    val userId: Long,
    val threadType: String?,
    val title: String?,
    val content: String?,
    val tags: List<String>?,
    val summary: String?,
    val thumbnailImageUrl: String?,
    val release: String?,
    val isSticky: Boolean,
    val isDelete: Boolean,
    val isComment: Boolean,
    val isAdopt: Boolean,
    val isCommentArea: Boolean,
    val pictureCount: Int,
    val videoCount: Int,
    val readCount: Int,
    val likeCount: Int,
    val reportCount: Int,
    val commentCount: Int,
    val safeStatus: String?,
    val surveyStartDate: Long,
    val surveyEndDate: Long,
    val responseCount: Int,
    val createDate: String,
    val modifyDate: String,
    val threadModifyDate: String,
    val user: NXPCommunityUser?,
    val threadEmotion: NXPCommunityEmotion?,
    val files: List<NXPCommunityThreadFile>?,
    val prevThread: NXPCommunityThread?,
    val nextThread: NXPCommunityThread?,
    val commentAuthority: String?,
    val externalLink: String? = "",
    val isAosHide: Boolean
) {
    enum class Type {
        NORMAL,
        SURVEY;

        companion object {
            fun valueOrNullOf(name: String?): Type? {
                // The match is exact and case-sensitive, so "survey" returns null. A null name
                // also returns null, because no entry name equals null.
                return entries.firstOrNull { it.name == name }
            }
        }
    }

    data class NXPCommunityEmotion(
        val threadId: Long,
        val emotion: String?,
        val userId: Long = 0L
    )

    /**
     * fileSize is kept as a string, not a number.
     */
    data class NXPCommunityThreadFile(
        val fileId: Long,
        val threadId: Long,
        val url: String?,
        val filePath: String?,
        val orgFilename: String?,
        val fileSize: String?
    )
}
