/*
 * Decides which profile survey packs a campaign still needs and whether the core profile is
 * finished. It reads the loaded packs and the completed pack ids from KmmThinkerDataManager and
 * keeps no state of its own. isRequiredProfileDone falls back to isCoreProfileDone.
 * isCoreProfileDone in turn uses isCoreProfile to pick out the core packs.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmSurveyPack

object KmmProfileSurveyManager {

    /**
     * Returns null both when no pack has this id and when the matching pack is not a
     * KmmSurveyPack.
     */
    fun getProfileSurveyPack(packId: String): KmmSurveyPack? {
        return KmmThinkerDataManager.profileQuestionPacks?.firstOrNull { profilePack ->
            profilePack.objectId == packId
        } as? KmmSurveyPack
    }

    fun getUnfinishedRequiredProfilePacksFor(campaign: KmmCampaign?): List<Any> {

        // A null campaign or a null required-type list means nothing is required, so the result is
        // an empty list.
        val requiredProfiles = campaign?.requiredProfilePackList ?: return emptyList()
        val profilePacks = KmmThinkerDataManager.profileQuestionPacks ?: return emptyList()

        val requiredAndAvailable = profilePacks.filter { profilePack ->
            profilePack is KmmSurveyPack && requiredProfiles.contains(profilePack.profilePackType)
        }

        // A missing completed-id list counts as nothing completed, so every required and available
        // pack is returned.
        return requiredAndAvailable.filter { profilePack ->
            val objectId = profilePack.objectId!!
            val completedProfilePackIds = KmmThinkerDataManager.completedProfilePackIds
            objectId !in (completedProfilePackIds ?: emptyList())
        }

    }

    fun isCompletedProfilePack(pack: KmmSurveyPack?): Boolean {
        // A null pack or a null completed-id list gives false.
        return KmmThinkerDataManager.completedProfilePackIds?.contains(element = pack?.objectId) == true
    }

    fun isCoreProfile(parseObject: KmmParseObject?, includeGamePreference: Boolean): Boolean {
        // With game preference included, the spaced and unspaced spellings of both names match;
        // otherwise only the two Core Profile spellings match.
        val names = if (includeGamePreference) listOf("Core Profile", "Game Preference", "CoreProfile", "GamePreference") else listOf("Core Profile", "CoreProfile")
        return when (parseObject) {
            is KmmSurveyPack -> names.contains(parseObject.profilePackType)
            is KmmProfilingQuestionPack -> names.contains(parseObject.name)
            else -> false
        }
    }

    fun isCoreProfileDone(includeGamePreference: Boolean): Boolean {
        val profilePacks = KmmThinkerDataManager.profileQuestionPacks
        // No loaded packs counts as done. Loaded packs with no completed-id list count as not
        // done, even if none of them is a core pack.
        if (profilePacks.isNullOrEmpty()) return true
        val completedProfilePackIds = KmmThinkerDataManager.completedProfilePackIds ?: return false
        for (pack in profilePacks) {
            if (isCoreProfile(pack, includeGamePreference) && !completedProfilePackIds.contains(pack.objectId!!)) {
                return false
            }
        }
        return true
    }

    fun isRequiredProfileDone(campaign: KmmCampaign?, includeGamePreference: Boolean): Boolean {
        // A campaign with applicationProfileCheck off skips the check. A null campaign still goes
        // through the core check.
        if (campaign != null && !campaign.applicationProfileCheck) {
            return true
        }
        return isCoreProfileDone(includeGamePreference)
    }

}
