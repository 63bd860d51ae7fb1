/*
 * Receives an account deletion result, where a null error means the deletion succeeded.
 */
package com.callalin.platform.ui.auth.account

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.auth.model.NXPAuthError

@ExcludeFromDocs
fun interface NUIAccountDeletionCallback {
    fun onResult(error: NXPAuthError?)
}
