/*
 * Sorts pinned gigs by startAvailable epoch, latest first; the reversed arguments put gigs without
 * a start date last.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmCampaignGig

internal class PinnedGigStartDateDescendingComparator: Comparator<KmmCampaignGig> {
    override fun compare(a: KmmCampaignGig, b: KmmCampaignGig): Int =
        compareValues(b.startAvailable?.epoch, a.startAvailable?.epoch)
}
