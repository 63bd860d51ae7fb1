/*
 * Describes a push notification payload decoded with kotlinx.serialization. On construction, the
 * init block maps the raw type string to a PushNotificationType and marks payloads it cannot
 * route. It then copies alert and badge from the nested aps object over the top-level values.
 * roleMatched then tells whether the payload is meant for the customer role.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class KmmPushNotification(
    val type: String? = null,
    val aps: _APS? = null,
    val chatSessionId: String? = null,
    val gigId: String? = null,
    val campaignId: String? = null,
    val campaignItemId: String? = null,
    val surveyPackId: String? = null,
    val postId: String? = null,
    val commentId: String? = null,
    val whoAmI: String? = null,
    val uid: String? = null,
    val fromUserId: String? = null,
    val title: String? = null,
    var alert: String? = null,
    var badge: Int = 0,
) {
    /**
     * Stays null exactly when noDestination is set true.
     */
    var pushType: PushNotificationType? = null
    var noDestination: Boolean = false
    init {
        // Unknown or missing types have no destination to open
        type?.let {
            // Matching is exact and case-sensitive, so "campaign" becomes PROJECT while "Campaign"
            // sets noDestination.
            when(type) {
                "suspend" -> { pushType = PushNotificationType.SUSPEND }
                "survey" -> { pushType = PushNotificationType.SURVEY }
                "campaign" -> { pushType = PushNotificationType.PROJECT }
                "gig" -> { pushType = PushNotificationType.GIG }
                "chat" -> { pushType = PushNotificationType.CHAT }
                "forum" -> { pushType = PushNotificationType.FORUM }
                "announcement" -> { pushType = PushNotificationType.ANNOUNCEMENT }
                "project_detail" -> { pushType = PushNotificationType.PROJECT_DETAIL }
                else -> { noDestination = true }
            }
        } ?: run {
            noDestination = true
        }
        // A non-null aps alert replaces the top-level alert, and a null one leaves the decoded
        // alert in place.
        aps?.alert?.let {
            alert = it
        }
        // Whenever aps is present, its badge overwrites the top-level badge, whatever value aps
        // carries.
        aps?.let {
            badge = it.badge
        }
    }

    fun roleMatched(): Boolean {
        // Gives true for a missing or empty whoAmI or exactly "customer", and false for any other
        // role such as "admin".
        return whoAmI.isNullOrEmpty() || whoAmI == "customer"
    }
}
