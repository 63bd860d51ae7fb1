/*
 * Orders survey packs by ascending startAvailable epoch, so epoch 100 precedes 200 and a null
 * start sorts first.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.model.KmmSurveyPack

internal class SurveyItemsByStartDateComparator2 : Comparator<KmmSurveyPack> {
    override fun compare(a: KmmSurveyPack, b: KmmSurveyPack): Int = compareValues(a.startAvailable?.epoch, b.startAvailable?.epoch)
}
