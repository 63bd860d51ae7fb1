package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * The completion gets false when cancel is pressed and true when proceed is pressed; the alert's
 * own completion is ignored.
 */
internal fun showGigRecommendationAlert(context: Any, completion: (Boolean) -> Unit) =
    KmmUtility.showAlert(
        context = context,
        title = null,
        msg = KmmStrings.get(context, "common_msg_gig_not_meet_requirements"),
        cancelBtnTitle = KmmStrings.cancel(context),
        positiveBtnTitle = KmmStrings.get(context, "common_text_proceed"),
        null,
        cancelActionHandler = {
            // 요구 사항의 거절 알림을 누르면
            completion(false)
        },
        positiveActionHandler = {
            // 요구 사항의 수락 알림을 누르면
            completion(true)
        },
        completion = {}
    )
