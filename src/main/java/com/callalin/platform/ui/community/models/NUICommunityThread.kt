/*
 * Holds one community thread as UI data, with nested types for its emotion reaction and attached
 * files. prevThread and nextThread hold neighbouring threads of the same type, and threadType is a
 * plain string that Type.valueOrNullOf can map to an enum value.
 */
package com.callalin.platform.ui.community.models

/**
 * Only externalLink has a default, an empty string rather than null; every other field must be
 * passed.
 */
data class NUICommunityThread(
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
    val user: NUICommunityUser?,
    val threadEmotion: NXPCommunityEmotion?,
    val files: List<NXPCommunityThreadFile>?,
    val prevThread: NUICommunityThread?,
    val nextThread: NUICommunityThread?,
    val commentAuthority: String?,
    val externalLink: String? = "",
    val isAosHide:Boolean
){
    /**
     * userId falls back to 0 when it is not given.
     */
    data class NXPCommunityEmotion(
        val threadId: Long,
        val emotion: String?,
        val userId: Long = 0,
    )

    data class NXPCommunityThreadFile(
        val fileId: Long,
        val threadId: Long,
        val url:String?,
        val filePath: String?,
        val orgFilename: String?,
        val fileSize: String?
    )

    enum class Type {
        NORMAL,
        SURVEY;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "SURVEY" gives SURVEY, while "survey", null
             * or an unknown string gives null.
             */
            fun valueOrNullOf(name: String?) = entries.find { it.name == name }
        }
    }
}
