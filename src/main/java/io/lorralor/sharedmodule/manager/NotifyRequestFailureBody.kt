/*
 * Reports a failed request by showing the error's display message as a toast, then signalling
 * failure.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

internal suspend fun notifyRequestFailureBody(context: Any?, error: Throwable) {

    KmmUtility.showToast(context, KmmCommonUtil.getDisplayMessage(error), 3)
    // Does nothing when no result callback is set.
    KmmBYOUManager.resultCallback?.invoke(false, false, null)
}
