/*
 * Defines a serializable, immutable record that links an invite code and deeplink to related
 * users, campaign objects, a survey pack and plain string fields such as status.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each one as optional: a missing
 * key decodes to null, or to false for allowCodeLogin and skipEmailCheck.
 */
@Serializable
data class KmmInvitedUser(
    val completedUser: KmmUser? = null,
    val campaignParticipant: KmmCampaignParticipant? = null,
    val inviteCode: String? = null,
    val deeplinkURL: String? = null,
    val creator: KmmUser? = null,
    val campaign: KmmCampaign? = null,
    val status: String? = null,
    val allowCodeLogin: Boolean = false,
    val surveyPack: KmmSurveyPack? = null,
    val invitationType: String? = null,
    val participant: KmmCampaignParticipant? = null,
    val campaignGig: KmmCampaignGig? = null,
    val userInputName: String? = null,
    val userName: String? = null,
    val verificationType: String? = null,
    val skipEmailCheck: Boolean = false,
    val email: String? = null,
    val screenerResult: String? = null
) : KmmParseObject()
