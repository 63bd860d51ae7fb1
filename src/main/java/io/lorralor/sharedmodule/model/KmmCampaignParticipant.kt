/*
 * Holds one participant's record within a campaign as a serializable data class. Every field has a
 * default, so input with missing keys still decodes. Suspension is worked out from the status
 * string rather than stored.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmCampaignParticipant(
    val user: KmmUser? = null,
    val screenName: String? = null,
    val campaign: KmmCampaign? = null,
    val status: String? = null,
    val canSeeProject: Boolean = true,
    val announcementChecked: MutableList<String>? = null,
    val surveyCompleted: MutableList<String>? = null,
    val testUserCode: String? = null,
    val isValid: Boolean = true,
    val isPaid: Boolean = false,
    val isInternalTester: Boolean = false,
    val removedFromCampaign: Boolean = false,
    val features: MutableList<String>? = null,
    val tags: MutableList<String>? = null,
    val forumNickName: String? = null,
    val forumEmoji: String? = null,
    val signature: KmmSignature? = null,
    val janusRoomMobileUx: KmmJanusRoom? = null,
    val completedOptionalTasks: MutableList<_CompletedTask>? = null,
    val completedRequiredTasks: MutableList<_CompletedTask>? = null,
    val pin: String? = null
): KmmParseObject() {
    /**
     * Computed on each read and, having no backing field, not serialized; only the exact lowercase
     * status "suspended" gives true, while null or any other value gives false.
     */
    val isSuspended: Boolean get() {
        return status == "suspended"
    }
}
