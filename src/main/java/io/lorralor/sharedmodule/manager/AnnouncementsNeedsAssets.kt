package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignItem

/** Ids of the items whose attached image assets don't match their image asset ids. */
internal fun announcementsNeedsAssets(data: List<KmmCampaignItem>?): List<String> {
    return data?.mapNotNull {
        // An item is listed when its image asset ids and attached asset ids differ as sets in
        // either direction; duplicates alone don't count, and items with null or empty image ids
        // are never listed.
        if (it.imageAssetIds != null && it.imageAssetIds.isNotEmpty() && (
                    (it.getAttachedImageAssets()?.map { it.objectId }
                        ?.containsAll(it.imageAssetIds) != true || it.imageAssetIds.containsAll(
                        it.getAttachedImageAssets()?.map { it.objectId } ?: emptyList()
                    ) != true)
                )
        ) it.objectId
        else null
    } ?: emptyList()

}
