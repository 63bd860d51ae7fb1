/*
 * Optional account capability for a password reset flow, reporting back through NUICloseCallback.
 */
package com.callalin.platform.ui.auth.account

import android.app.Activity

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
interface NUIAccountPasswordFindable {
    fun resetPassword(activity: Activity, callback: NUICloseCallback)
}
