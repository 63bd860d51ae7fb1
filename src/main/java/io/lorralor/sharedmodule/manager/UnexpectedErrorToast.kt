/*
 * Converts a caught Throwable into display text through KmmCommonUtil, then shows that text as a
 * toast on the given context.
 */
package io.lorralor.sharedmodule.manager

import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility

private suspend fun showErrorToast(context: Any, error: Throwable) {
    val displayMsg = KmmCommonUtil.getDisplayMessage(error)
    KmmUtility.showToast(context, displayMsg, 3)
}
