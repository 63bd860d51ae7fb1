package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * A task (gig) of a campaign that users apply to.
 */
@Serializable
data class KmmCampaignGig(
    val campaign: KmmCampaign? = null,
    val user: KmmUser? = null,
    val startAvailable: KmmParseDate? = null,
    val isInternal: Boolean = false,
    val internalGigTargetUsers: List<String>? = null
) : KmmParseObject()
