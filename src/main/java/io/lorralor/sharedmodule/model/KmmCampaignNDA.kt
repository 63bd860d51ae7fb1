/*
 * Serializable record of an NDA's type, URL, text and its campaign.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * All fields default to null, so keys missing from input decode as null.
 */
@Serializable
data class KmmCampaignNDA(
    val NDAType: String? = null,
    val NDAUrl: String? = null,
    val campaign: KmmCampaign? = null,
    val NDAString: String? = null
) : KmmParseObject()
