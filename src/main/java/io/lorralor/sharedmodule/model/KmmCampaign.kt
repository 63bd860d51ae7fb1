/*
 * Serializable campaign record that extends KmmParseObject. Every constructor field has a default,
 * so keys missing from the input decode to null or to a fixed flag. The computed properties at the
 * bottom derive expiry, pinning and display text from those fields.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Clock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KmmCampaign(

    @SerialName("isActive")
    val isActive : Boolean = true,
    @SerialName("isDeleted")
    val isDeleted : Boolean = false,

    val creator : KmmUser? = null,
    val campaignNote : String? = null,
    val campaignName : String? = null,

    val startDate : KmmParseDate? = null,
    val endDate : KmmParseDate? = null,

    val members : List<String>? = null,
    val admins : List<String>? = null,
    val teamMembers : List<String>? = null,

    val payoutType : String? = null,
    val NDAType: String? = null,
    val NDAUrl : String? = null,

    val tasks : _CampaignTask? = null,
    val compensationDetail: _CompensationDetail? = null,

    val additionalFeature : List<String>? = null,
    val localizedName : _LocalizedStrings? = null,
    val localizedDescription: _LocalizedStrings? = null,
    val gateType : String? = null,
    val bucketName : String? = null,
    val skipPhoneVerification : Boolean = false,

    val requiredProfilePacks : List<String>? = null,
    val applicationProfileCheck: Boolean = true

) : KmmParseObject() {

    /**
     * Callers get an empty list instead of null when no packs are set.
     */
    val requiredProfilePackList : List<String>
        get() = requiredProfilePacks ?: emptyList()

    /**
     * Expired once the current epoch seconds reach endDate's epoch. For example, now 1000 and end
     * 1000 gives 0 ≥ 0, so expired. A missing endDate counts as epoch 0, so the campaign reads as
     * expired.
     */
    val isExpired : Boolean get() = ((Clock.System.INSTANCE.now().epochSeconds - (endDate?.epoch ?: 0L)) >= 0)

    /**
     * True only when the list holds the exact string "Pinned". A null list gives false.
     */
    val isPinned : Boolean get() = (additionalFeature?.contains("Pinned") == true)

    /**
     * Tries the current-locale text first, then the first localized entry, then campaignNote.
     */
    val localizedDescription_2 : String? get() = localizedDescription?.currentLocaleString ?: localizedDescription?.firstLocalizedString ?: campaignNote

    /**
     * Uses the same fallback order as the description, ending at campaignName.
     */
    val localizedName_2 : String? get() = localizedName?.currentLocaleString ?: localizedName?.firstLocalizedString ?: campaignName
}
