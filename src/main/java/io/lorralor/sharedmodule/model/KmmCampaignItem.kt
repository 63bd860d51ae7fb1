/*
 * Describes a serializable campaign entry and looks up its images in a shared map of image assets
 * keyed by the item's objectId, keeping only assets whose ids are in imageAssetIds.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import kotlinx.serialization.Serializable

@Serializable
data class KmmCampaignItem(
    val itemType: String? = null,
    val campaign: KmmCampaign? = null,
    val title: String? = null,
    val descriptions: String? = null,
    val startAvailable: KmmParseDate? = null,
    val endAvailable: KmmParseDate? = null,
    val imageAssetIds: List<String>? = null,
    val isVisible: Boolean = true,
    val isDeleted: Boolean = false,
    val isSuspended: Boolean = false,
    val user: KmmUser? = null,
    val toParticipants: List<String>? = null,
    val availableForAll: Boolean = true
) : KmmParseObject() {

    /**
     * Returns null if the shared map is null or has no key equal to objectId, and an empty list if
     * the key exists but imageAssetIds is null or matches nothing.
     */
    fun getAttachedImageAssets(): List<KmmImageAsset>? {
        val imagesMap = KmmThinkerDataManager.announcementImageAssets
        imagesMap?.forEach {
            if (it.key == objectId) {
                val imageAssets = mutableListOf<KmmImageAsset>()
                for (asset in it.value) {
                    if (imageAssetIds?.contains(asset.objectId) == true) {
                        imageAssets.add(asset)
                    }
                }

                // Returns at the first matching key, with assets sorted by ascending epochCreated.
                return imageAssets.sortedBy { asset -> asset.epochCreated }
            }
        }

        return null
    }
}
