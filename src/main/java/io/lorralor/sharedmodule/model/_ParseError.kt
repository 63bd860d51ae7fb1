/*
 * Builds a serializable error record that captures the current user, participant and campaign when
 * it is created; setParams then adds the failing function's name and a shortened JSON copy of its
 * arguments.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmNetworkManager
import io.lorralor.sharedmodule.manager.KmmRemoteAppTestDataManager
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class _ParseError(val code: Int = 200, val error: String? = null) {
    var userId: String? = null
    var screenName: String? = null
    var participantId: String? = null
    var participantName: String? = null
    var campaignId: String? = null
    var campaignName: String? = null
    var params: String? = null
    var functionName: String? = null

    // Always filled from the current identity and campaign state, also after deserialization
    init {
        userId = KmmIdentityManager.userId
        screenName = KmmIdentityManager.unHashedScreenName
        participantId = KmmIdentityManager.participant?.objectId
        participantName = KmmRemoteAppTestDataManager.loginData?.screenName
        // A known campaign id takes priority, and only in that case is the login data's campaign
        // name used.
        val currentCampaignId = KmmIdentityManager.campaignId
        if (currentCampaignId != null) {
            campaignId = currentCampaignId
            campaignName = KmmRemoteAppTestDataManager.loginData?.campaignName
        } else {
            // The fallback looks up the campaign by the participantId set just above, so that
            // assignment must come first.
            val campaign = KmmThinkerDataManager.getCampaignObject(participantId)
            if (campaign != null) {
                campaignId = campaign.objectId
                campaignName = campaign.localizedName_2
            }
        }
    }

    fun setParams(_functionName: String, _params: Map<String, Any?>?) {
        functionName = _functionName
        // A null map skips the copy and is passed to the conversion as it is.
        val modifiedParams = if (_params != null) {
            val modified = mutableMapOf<String, Any?>()
            // Strings over 30 characters keep indices 0 through 30, so a 40-character value
            // becomes 31 characters plus "... [truncated]".
            _params.forEach { (key, value) ->
                val updatedValue = if (value is String && value.length > 30) {
                    "${value.substring(0..30)}... [truncated]"
                } else {
                    value
                }
                modified[key] = updatedValue
            }
            modified
        } else {
            _params
        }
        // If the conversion returns null, params stays null.
        params = KmmNetworkManager.convertMapToJson(modifiedParams)?.toString()
    }
}
