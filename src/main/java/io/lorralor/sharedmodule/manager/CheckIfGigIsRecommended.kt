/*
 * Shows an alert saying the gig doesn't meet its requirements; completion receives false when
 * cancel is tapped and true when proceed is tapped.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility

/**
 * Title and third-button text are passed as null, and the third button's tap handler does nothing.
 */
internal fun showGigRecommendationAlert(context: Any?, completion: (Boolean) -> Unit) =
    KmmUtility.showAlert(
        context = context,
        title = null,
        bodyText = KmmStrings.get(context, "common_msg_gig_not_meet_requirements"),
        cancelButtonText = KmmStrings.cancel(context),
        confirmButtonText = KmmStrings.get(context, "common_text_proceed"),
        thirdButtonText = null,
        onTapCancelButton = {
            // 요구 사항의 거절 알림을 누르면
            completion(false)
        },
        onTapConfirmButton = {
            // 요구 사항의 수락 알림을 누르면
            completion(true)
        },
        onTapThirdButton = {}
    )
