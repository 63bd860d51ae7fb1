/*
 * A serializable chat session that links a business and a customer user with an optional campaign,
 * read-check data and the latest message. Its update methods copy fields from another session into
 * this instance, then pass it to KmmThinkerDataManager.updateChatSessionsWithNewObject and return
 * it.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmChatSession(
    val business: KmmUser? = null,
    val customer: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    val businessLastCheck: KmmParseDate? = null,
    val customerLastCheck: KmmParseDate? = null,
    var lastChatDate: KmmParseDate? = null,
    var lastChatObject: KmmChatObject? = null,
    var lastChatCheck: Map<String, Long>? = null,
    val customers: List<String>? = null,
    val businesses: List<String>? = null,
    val type:String? = null
): KmmParseObject() {

    fun getCampaignName(): String? {
        val campaign = campaign ?: return null
        // If the embedded campaign has no localizedName_2, the campaign is looked up by objectId
        // instead; the result is null if neither has a name.
        return campaign.localizedName_2
            ?: KmmThinkerDataManager.getCampaign(campaign.objectId)?.localizedName_2
    }

    fun updateLastChatCheckOnly(session: KmmChatSession?): KmmChatSession {
        // If the session or its lastChatCheck is null, the existing map is kept, but the manager
        // update still runs.
        session?.lastChatCheck?.let {
            this.lastChatCheck = it
        }
        KmmThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }

    fun updateLastChatObject(session: KmmChatSession?):KmmChatSession {
        // All three fields are overwritten, so nulls in the source session clear these values
        // here.
        session?.let {
            lastChatObject = it.lastChatObject
            lastChatDate = it.lastChatDate
            lastChatCheck = it.lastChatCheck
        }
        KmmThinkerDataManager.updateChatSessionsWithNewObject(this)
        return this
    }

}
