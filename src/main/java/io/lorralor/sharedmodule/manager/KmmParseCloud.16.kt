package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignNDA
import kotlinx.serialization.Serializable

/**
 * Holds the serializable response shapes; every field has a default, so a response missing any key
 * still decodes instead of failing.
 */
object KmmParseCloud {

    // Serializable response holders: an application pre-check, a campaign NDA
    // response, and a chatbot link response.
    @Serializable
    data class _ApplicationPreCheck(
        val validApplication: Boolean = false,
        val reason: String? = null,
    )

    /**
     * Both fields are nullable and default to null, so either may be absent independently.
     */
    @Serializable
    data class _CampaignNDAResponse(
        val NDA: KmmCampaignNDA? = null,
        val campaign: KmmCampaign? = null,
    )

    @Serializable
    data class _ChatbotLinkResponse(
        val url: String? = null,
    )
}
