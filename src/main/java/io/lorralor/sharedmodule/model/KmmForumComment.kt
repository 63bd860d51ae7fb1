package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A comment on a forum post; a reply names the comment it answers in toComment.
 */
@Serializable
data class KmmForumComment(
    val objectId: String? = null,
    val post: KmmForumPost? = null,
    val commentText: String? = null,
    val toComment: KmmForumComment? = null,
    val isDeleted: Boolean = false,
    var participant: KmmCampaignParticipant? = null,
    val creator: KmmUser? = null,
    val createdAt: KmmParseDate? = null,
    val modifiedDate: KmmParseDate? = null
)
