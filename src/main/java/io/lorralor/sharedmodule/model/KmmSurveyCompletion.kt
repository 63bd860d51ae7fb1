/*
 * Holds one survey pack completion, tying participant, user and device to progress, and extends
 * KmmParseObject.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization fills absent keys with null, or with
 * false for isFinished.
 */
@Serializable
data class KmmSurveyCompletion(
    val campaignParticipant: KmmCampaignParticipant? = null,
    val user: KmmUser? = null,
    val surveyPack: KmmSurveyPack? = null,
    val device: String? = null,
    val isFinished: Boolean = false,
    val nextSectionId: String? = null
): KmmParseObject()
