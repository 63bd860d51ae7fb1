/*
 * Serializable forum section record built on KmmParseObject, whose only behaviour is deciding from
 * the current clock whether the section's start time has passed.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so serialized input may omit any of them.
 */
@Serializable
data class KmmForumSection(
    val creator: KmmUser? = null,
    val sectionName: String? = null,
    val sectionDesc: String? = null,
    val campaign: KmmCampaign? = null,
    val startAvailable: KmmParseDate? = null,
    val adminOnlyPosting: Boolean = false,
    val isDeleted: Boolean = false,
    val isPrivate: Boolean = false,
    val isSuspended: Boolean = false,
    val postCount: Int = 0,
    val sequence: Int = 0,
    val toParticipants: List<String>? = null
): KmmParseObject() {
    /**
     * A missing startAvailable counts as available; otherwise now must strictly exceed its epoch,
     * so now 100 against epoch 100 gives false.
     */
    fun isAvailableNow() =
        startAvailable?.let { Clock.System.INSTANCE.now().epochSeconds > it.epoch }
            ?: true
}
