/*
 * Declares account deletion, with its outcome reported through NUIAccountDeletionCallback.
 */
package com.callalin.platform.ui.auth.account

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
interface NUIAccount {
    fun delete(activity: Activity, callback: NUIAccountDeletionCallback)
}
