/*
 * Sorts survey packs by startAvailable epoch, earliest first; packs with a null start date come
 * before dated ones.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyPack

internal class SurveyItemsByStartDateComparator : Comparator<KmmSurveyPack> {
    override fun compare(a: KmmSurveyPack, b: KmmSurveyPack): Int = compareValues(a.startAvailable?.epoch, b.startAvailable?.epoch)
}
