/*
 * Serializable forum post model built on KmmParseObject, holding post content, counters, author
 * and section links; its one method picks a display name for the post's author from the attached
 * participant, falling back to localized strings looked up through KmmStrings.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.utils.KmmStrings
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional when
 * decoding.
 */
@Serializable
data class KmmForumPost(
    val campaign: KmmCampaign? = null,
    val grpId: String? = null,
    val writeUserType: String? = null,
    val userScore: Int? = null,
    val flaggedInappropriate: Boolean = false,
    val postText: String? = null,
    val updateUserType: String? = null,

    val isDeleted: Boolean = false,

    val deleteUserType: String? = null,

    var commentCount: Int = 0,
    val attachments: List<String>? = null,
    val readCount: Int = 0,
    val postTitle: String? = null,
    val likeCount: Int = 0,
    val priority: Int = 0,

    var participant: KmmCampaignParticipant? = null,
    val creator: KmmUser? = null,
    val section: KmmForumSection? = null,
    val readUsers: Map<String, Int>? = null,
    var likedUsers:  List<String>? = null,
    val medias:List<_AttachedMedia>? = null,
    val modifiedDate: KmmParseDate? = null
): KmmParseObject(){
    fun participantDisplayName(context: Any?): String {
        return if(participant != null) {
            // When KmmIdentityManager.isNexon() is true, screenName is skipped, so a participant
            // without forumNickName shows the unknown-user text.
            if(KmmIdentityManager.isNexon()) participant?.forumNickName ?: KmmStrings.get(context, "common_text_unknown")
            else participant?.forumNickName ?: participant?.screenName ?: KmmStrings.get(context, "common_text_unknown")
        }else {
            // A null participant yields a staff label, whose string key depends on the same
            // identity check.
            if(KmmIdentityManager.isNexon()) KmmStrings.get(context, "common_text_nexon_manager")
            else KmmStrings.get(context, "common_text_admin")
        }
    }
}
