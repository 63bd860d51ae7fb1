/*
 * Serializable record tying a user to a campaign, gig and participant entry, with a qualification
 * flag and device type.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any of these fields.
 */
@Serializable
data class KmmTaskApplication(
    val isQualified: Boolean = false,
    val user: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    val deviceType: String? = null,
    val campaignGig: KmmCampaignGig? = null,
    val campaignParticipant: KmmCampaignParticipant? = null,
) : KmmParseObject() {
}
